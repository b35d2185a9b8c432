/*
 * An ImageSpan that reserves line height around its drawable and draws it centred between the
 * line's top and bottom.
 */
package app.dialog5;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class ResizableImageSpan extends ImageSpan {
    public ResizableImageSpan(@NonNull Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // Example: top is 0, bottom is 60 and the drawable bounds bottom is 40, so transY is (60 -
        // 40) / 2 + 0 = 10.
        int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        int height = 0;
        // fm is null when the caller only wants the width, so the line metrics are left alone.
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            height = pfm.bottom - pfm.top;
            int selfHeight = (rect.bottom - rect.top) / 2;
            int offset = height / 4;
            fm.ascent = -(selfHeight + offset);
            fm.top = fm.ascent;
            fm.bottom = selfHeight - offset;
            fm.descent = fm.bottom;
        }
        // The advance width is the drawable's right bound, which equals its width only when the
        // left bound is 0.
        return rect.right;
    }
}
