/*
 * Text view that draws a line under each laid-out line of text, with colour, stroke width and
 * extra gap taken from styled attributes; colour and stroke can be changed at runtime.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import com.quanevan.tyty.common.R;

public class UnderlinedTextView extends AppCompatTextView {
    private Paint underlinePaint;
    private Rect textBounds;
    private float underlineWidth;
    private float underlineMarginTop;

    public UnderlinedTextView(Context context) {
        this(context, null);
    }

    public UnderlinedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderlinedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.UnderlinedTextView, defStyleAttr, 0);
        // Defaults: opaque red, a 2dp stroke and no extra gap.
        int underlineColor = typedArray.getColor(R.styleable.UnderlinedTextView_underlineColor, 0xFFFF0000);
        underlineWidth = typedArray.getDimension(R.styleable.UnderlinedTextView_underlineWidth, density * 2);
        underlineMarginTop = typedArray.getDimension(R.styleable.UnderlinedTextView_underline_marginTop, 0);
        typedArray.recycle();

        textBounds = new Rect();
        underlinePaint = new Paint();
        underlinePaint.setStyle(Paint.Style.STROKE);
        underlinePaint.setColor(underlineColor);
        underlinePaint.setStrokeWidth(underlineWidth);
    }

    /**
     * For each line, the stroke runs from the first character's x to the last character's x plus
     * the first character's width. It is drawn at baseline + width + margin. Example: baseline 40,
     * width 2 and margin 3 give y 45.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int lineCount = getLineCount();
        if (underlineWidth == 0) {
            underlineWidth = getWidth();
        }
        Layout layout = getLayout();
        for (int i = 0; i < lineCount; i++) {
            int baseline = getLineBounds(i, textBounds);

            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);

            float start = layout.getPrimaryHorizontal(lineStart);
            float width = layout.getPrimaryHorizontal(lineStart + 1) - start;
            float end = layout.getPrimaryHorizontal(lineEnd - 1) + width;

            canvas.drawLine(start, baseline + underlineWidth + underlineMarginTop, end,
                    baseline + underlineWidth + underlineMarginTop, underlinePaint);
        }
    }

    @ColorInt
    public int getUnderLineColor() {
        return underlinePaint.getColor();
    }

    public void setUnderLineColor(@ColorInt int underlineColor) {
        underlinePaint.setColor(underlineColor);
        invalidate();
    }

    public float getUnderlineWidth() {
        return underlinePaint.getStrokeWidth();
    }

    /**
     * Only the paint's stroke changes; the vertical offset in onDraw still uses the width read
     * from the attributes.
     */
    public void setUnderlineWidth(float width) {
        underlinePaint.setStrokeWidth(width);
        invalidate();
    }
}
