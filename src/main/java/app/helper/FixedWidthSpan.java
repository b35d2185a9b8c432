/*
 * Replaces the spanned characters with blank space of a fixed pixel width: getSize reports that
 * width to the layout, and draw paints nothing.
 */
package app.helper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * @desc: 在span所在的字符前后设置固定的像素距，对设置的字符进行替换，不进行绘制操作
 */


public class FixedWidthSpan extends ReplacementSpan {

    private final int width;

    public FixedWidthSpan(int width) {
        this.width = width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        // The value ignores the text and paint, so the gap is the same whatever characters are
        // covered.
        return width;
    }
}
