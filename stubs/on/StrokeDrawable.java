// Stand-in for SmartRefreshLayout 1.x: the common part of its classic header's and footer's drawables (a_2, c_2).
package on;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A drawable of round-capped strokes in one color (grey until set); subclasses draw the strokes
 * with paint.
 */
abstract class StrokeDrawable extends Drawable {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    StrokeDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFF666666);
    }

    /** Sets the color. */
    public void a(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
