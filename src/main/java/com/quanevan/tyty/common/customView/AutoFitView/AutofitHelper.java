package com.quanevan.tyty.common.customView.AutoFitView;

import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.quanevan.tyty.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shrinks a TextView's text until it fits the view's width and line count, between a minimum and
 * the size the text was set to (the maximum). The size is searched to within the precision, in
 * pixels, whenever the text, the size or the view's width changes.
 */
public class AutofitHelper {

    /** Told when the fitted size changes. */
    public interface OnTextSizeChangeListener {
        void onTextSizeChange(float textSize, float oldTextSize);
    }

    private static final int DEFAULT_MIN_TEXT_SIZE_SP = 8;
    private static final float DEFAULT_PRECISION = 0.5f;

    private final TextView textView;
    private final TextPaint paint = new TextPaint();
    private float minTextSize;
    private float maxTextSize;
    private float precision = DEFAULT_PRECISION;
    private int maxLines;
    private boolean enabled;
    private boolean fitting;
    private List<OnTextSizeChangeListener> listeners;

    public static AutofitHelper create(TextView view) {
        return create(view, null, 0);
    }

    /**
     * A helper for view, reading sizeToFit, minTextSize and precision from the AutofitButton
     * attributes when attrs are given.
     */
    public static AutofitHelper create(TextView view, AttributeSet attrs, int defStyle) {
        AutofitHelper helper = new AutofitHelper(view);
        boolean sizeToFit = true;
        if (attrs != null) {
            TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.AutofitButton, defStyle, 0);
            sizeToFit = a.getBoolean(R.styleable.AutofitButton_sizeToFit, true);
            int min = a.getDimensionPixelSize(R.styleable.AutofitButton_minTextSize, -1);
            float precision = a.getFloat(R.styleable.AutofitButton_precision, -1f);
            a.recycle();
            if (min > 0) {
                helper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, min);
            }
            if (precision > 0) {
                helper.setPrecision(precision);
            }
        }
        helper.setSizeToFit(sizeToFit);
        return helper;
    }

    private AutofitHelper(TextView view) {
        this.textView = view;
        float scaled = view.getResources().getDisplayMetrics().scaledDensity;
        minTextSize = DEFAULT_MIN_TEXT_SIZE_SP * scaled;
        maxTextSize = view.getTextSize();
        maxLines = view.getMaxLines() > 0 ? view.getMaxLines() : 1;
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refit();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        view.addOnLayoutChangeListener((View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                        int oldRight, int oldBottom) -> {
            if (right - left != oldRight - oldLeft) {
                refit();
            }
        });
    }

    public AutofitHelper addOnTextSizeChangeListener(OnTextSizeChangeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
        return this;
    }

    public AutofitHelper setSizeToFit(boolean sizeToFit) {
        if (enabled != sizeToFit) {
            enabled = sizeToFit;
            if (sizeToFit) {
                refit();
            } else {
                applySize(maxTextSize);
            }
        }
        return this;
    }

    public boolean isSizeToFit() {
        return enabled;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    public AutofitHelper setMinTextSize(int unit, float size) {
        minTextSize = TypedValue.applyDimension(unit, size, textView.getResources().getDisplayMetrics());
        refit();
        return this;
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public AutofitHelper setMaxTextSize(float size) {
        return setMaxTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public AutofitHelper setMaxTextSize(int unit, float size) {
        maxTextSize = TypedValue.applyDimension(unit, size, textView.getResources().getDisplayMetrics());
        refit();
        return this;
    }

    public float getPrecision() {
        return precision;
    }

    public AutofitHelper setPrecision(float precision) {
        this.precision = precision > 0 ? precision : DEFAULT_PRECISION;
        refit();
        return this;
    }

    public AutofitHelper setMaxLines(int lines) {
        maxLines = lines > 0 ? lines : 1;
        refit();
        return this;
    }

    /** A size set on the view becomes the largest size the text may take. */
    public void setTextSize(int unit, float size) {
        if (fitting) {
            return;
        }
        maxTextSize = TypedValue.applyDimension(unit, size, textView.getResources().getDisplayMetrics());
        refit();
    }

    private void refit() {
        if (!enabled || fitting) {
            return;
        }
        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        CharSequence text = textView.getText();
        if (width <= 0 || text == null || text.length() == 0) {
            return;
        }
        float low = Math.min(minTextSize, maxTextSize);
        float high = maxTextSize;
        float size = high;
        if (!fits(text, high, width)) {
            size = low;
            while (high - low > precision) {
                float mid = (low + high) / 2;
                if (fits(text, mid, width)) {
                    low = mid;
                    size = mid;
                } else {
                    high = mid;
                }
            }
        }
        applySize(size);
    }

    private boolean fits(CharSequence text, float size, int width) {
        paint.set(textView.getPaint());
        paint.setTextSize(size);
        if (maxLines == 1) {
            return paint.measureText(text, 0, text.length()) <= width;
        }
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
        return layout.getLineCount() <= maxLines;
    }

    private void applySize(float size) {
        float old = textView.getTextSize();
        if (old == size) {
            return;
        }
        fitting = true;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        fitting = false;
        if (listeners != null) {
            for (OnTextSizeChangeListener listener : listeners) {
                listener.onTextSizeChange(size, old);
            }
        }
    }
}
