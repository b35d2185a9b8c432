/*
 * An ImageSpan that draws its drawable centred vertically on the line's glyph area, between
 * baseline plus ascent and baseline plus descent.
 */
package app.dialog5;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        // image to draw
        Drawable b = getDrawable();
        // font metrics of text to be replaced
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Example: baseline y is 100, ascent is -30 and descent is 8, so the glyph middle is (108
        // + 70) / 2 = 89. A drawable whose bounds bottom is 20 then gets transY 79 and spans 79 to
        // 99, if its bounds top is 0.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
        // Save and restore keep the translation from moving anything else drawn on this canvas.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
