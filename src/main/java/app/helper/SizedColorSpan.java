/*
 * Draws a span of text in its own fixed color and text size instead of the surrounding style. It
 * works on a copy of the host paint, so other text is unaffected. getSize and draw use the same
 * derived paint, so the reserved width matches the drawn width. The span is centered vertically
 * within the line's top and bottom.
 */
package app.helper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

public class SizedColorSpan extends ReplacementSpan {

    private int color;
    private float textSize;

    public SizedColorSpan(float textSize, int color) {
        this.textSize = textSize;
        this.color = color;
    }

    /**
     * Copies the host paint so that typeface and flags carry over, and only color and size change.
     */
    private TextPaint createPaint(Paint oldPaint) {
        TextPaint newPaint = new TextPaint(oldPaint);
        newPaint.setColor(color);
        newPaint.setTextSize(textSize);

        return newPaint;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        CharSequence charSequence1 = text.subSequence(start,end);

        Paint paint1 = createPaint(paint);

        Paint.FontMetricsInt fmi = paint1.getFontMetricsInt();
        // The glyph center sits at y + (ascent + descent) / 2, where ascent is negative; shifting
        // the baseline by that center minus the line center centers the text.
        int centerY = y - ((fmi.descent + y + y + fmi.ascent) / 2 - (bottom + top) / 2);

        canvas.drawText(charSequence1.toString(), x, centerY, paint1);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        CharSequence charSequence1 = text.subSequence(start,end);
        Paint paint1 = createPaint(paint);

        return (int) paint1.measureText(charSequence1.toString());
    }
}
