// Stand-in for SmartRefreshLayout 1.x: the arrow drawable of its classic header and footer (ArrowDrawable), under the name the code imports.
package on;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A downward arrow in one color: a vertical stroke with a head, filling the bounds.
 */
public class a_2 extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public a_2() {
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
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float w = b.width();
        float h = b.height();
        paint.setStrokeWidth(Math.max(1f, Math.min(w, h) / 10f));
        float cx = b.left + w / 2f;
        path.reset();
        path.moveTo(cx, b.top + h * 0.1f);
        path.lineTo(cx, b.bottom - h * 0.1f);
        path.moveTo(b.left + w * 0.2f, b.bottom - h * 0.4f);
        path.lineTo(cx, b.bottom - h * 0.1f);
        path.lineTo(b.right - w * 0.2f, b.bottom - h * 0.4f);
        canvas.drawPath(path, paint);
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
