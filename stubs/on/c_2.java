// Stand-in for SmartRefreshLayout 1.x: the spinner drawable of its classic header and footer (ProgressDrawable), under the name the code imports.
package on;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A ring of twelve strokes in one color, fading round the ring.
 */
public class c_2 extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public c_2() {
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
        float r = Math.min(b.width(), b.height()) / 2f;
        float cx = b.exactCenterX();
        float cy = b.exactCenterY();
        int alpha = paint.getAlpha();
        paint.setStrokeWidth(Math.max(1f, r / 6f));
        for (int k = 0; k < 12; k++) {
            paint.setAlpha(alpha * (k + 4) / 16);
            canvas.save();
            canvas.rotate(k * 30f, cx, cy);
            canvas.drawLine(cx, cy - r * 0.5f, cx, cy - r * 0.9f, paint);
            canvas.restore();
        }
        paint.setAlpha(alpha);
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
