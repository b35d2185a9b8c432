/*
 * Button that fits its text to its width by lowering the text size. Starting from the size it had
 * when created, it steps down one pixel at a time until the text fits inside the width less the
 * padding, never going under 10 px. This runs again whenever the text changes and whenever the
 * width changes.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

public class AdaptiveTitleButton extends Button {

    /* 最小文字尺寸 */
    private static float minTextSize = 10f;
    /* 默认初始文字尺寸 */
    private static float defaultTextSize = 20f;

    private Paint paint;
    private float minSize;
    private float maxSize;

    public AdaptiveTitleButton(Context context) {
        this(context, null);
    }

    public AdaptiveTitleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public AdaptiveTitleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.set(getPaint());

        // The largest size is the text size at creation, in pixels; anything at or below 10 is
        // raised to 20 so there is room to shrink.
        maxSize = getTextSize();
        if (maxSize <= minTextSize) {
            maxSize = defaultTextSize;
        }
        minSize = minTextSize;
    }

    /**
     * 字符大小自适应
     */
    private void shrinkTextToFit(String text, int textWidth) {
        // Width is 0 before layout, so text set then is left as is and fitted later by
        // onSizeChanged.
        if (textWidth > 0) {
            int availableWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
            float trySize = maxSize;
            paint.setTextSize(trySize);
            // Example: max 20, padding leaves 100 px and the text measures 130 at 20. Sizes 19, 18
            // and so on are tried until one measures 100 or less, or 10 is reached, which is kept
            // even if the text still overflows.
            while ((trySize > minSize) && (paint.measureText(text) > availableWidth)) {
                trySize--;
                if (trySize <= minSize) {
                    trySize = minSize;
                    break;
                }
                paint.setTextSize(trySize);
            }

            // Pixel units, since getTextSize and the minimum are both in pixels.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
        }
    }


    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        final String string = text.toString();
        shrinkTextToFit(string, this.getWidth());
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Height-only changes don't affect the fit, so they are skipped.
        if (w != oldw) {
            final String string = getText().toString();
            shrinkTextToFit(string, w);
        }
    }
}
