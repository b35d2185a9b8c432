/*
 * A FrameLayout that reads size-to-fit, minimum text size and precision from its XML attributes
 * once, at construction. It then gives each child, as the child is added, an AutofitHelper
 * configured with those values. The helpers are kept in a map keyed weakly by child view.
 */
package com.quanevan.tyty.common.customView.AutoFitView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quanevan.tyty.common.R;

import java.util.WeakHashMap;

public class AutofitLayout extends FrameLayout {
    private boolean sizeToFit;
    private float minTextSize;
    private float precision;
    private WeakHashMap<View, AutofitHelper> autofitHelpers = new WeakHashMap<>();

    public AutofitLayout(Context context) {
        super(context);

        readAttributes(context, null, 0);
    }

    public AutofitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs, 0);
    }

    public AutofitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs, defStyleAttr);
    }

    /**
     * The defaults are sizeToFit true and -1 for both minimum size and precision. addView treats
     * the -1 values as unset and skips them, so with null attrs only sizeToFit is applied.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        boolean sizeToFit = true;
        int minSize = -1;
        float precision = -1.0f;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutofitButton,
                    defStyleAttr, 0);
            sizeToFit = a.getBoolean(R.styleable.AutofitButton_sizeToFit, true);
            // getDimensionPixelSize converts the attribute to whole pixels, which is why addView
            // applies it with COMPLEX_UNIT_PX; 10sp at a scale of 3 is stored as 30.
            minSize = a.getDimensionPixelSize(R.styleable.AutofitButton_minTextSize, -1);
            precision = a.getFloat(R.styleable.AutofitButton_precision, -1f);
            a.recycle();
        }

        this.sizeToFit = sizeToFit;
        this.minTextSize = minSize;
        this.precision = precision;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        // ViewGroup's other addView overloads end up here, so every child gets a helper. Each
        // child must be a TextView, or this cast throws.
        TextView textView = (TextView) child;
        AutofitHelper helper = AutofitHelper.create(textView).setSizeToFit(sizeToFit);
        if (precision > 0.0f) {
            helper.setPrecision(precision);
        }
        if (minTextSize > 0) {
            helper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        }
        autofitHelpers.put(textView, helper);
    }
}
