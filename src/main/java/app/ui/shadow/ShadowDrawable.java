/*
 * Draws a rounded rectangle with a blurred, offset shadow through the Paint shadow layer.
 * setShadow stores color, blur radius, offsets and corner radii and configures the paint. The
 * outline path is rebuilt only when the bounds change, inset so the blur and offset stay inside
 * the drawable's bounds. setShadow must therefore run before the bounds are set, or its radius and
 * corners are not applied to the path.
 */
package app.ui.shadow;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * 阴影背景 drawable
 */

public class ShadowDrawable extends Drawable {

    private Path path = new Path();

    private RectF bounds = new RectF();

    private Paint paint;

    private int color;

    /**
     * Passed to Path.addRoundRect, which expects eight values, an x and y radius for each corner.
     */
    private float[] corners;

    private float radius;

    private int offsetX;

    private int offsetY;

    public ShadowDrawable() {
        paint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    private void updatePath(Rect rect) {
        if (rect == null) {
            rect = getBounds();
        }
        // Each side is inset by the blur radius plus the absolute offset: bounds 0,0,200,100 with
        // radius 10, offsetX 4 and offsetY -6 give 14,16,186,84.
        float left = rect.left + getRadius() + Math.abs(offsetX);
        float right = rect.right - getRadius() - Math.abs(offsetX);
        float top = rect.top + getRadius() + Math.abs(offsetY);
        float bottom = rect.bottom - getRadius() - Math.abs(offsetY);
        bounds.set(left, top, right, bottom);
        path.reset();
        path.addRoundRect(bounds, corners, Path.Direction.CW);
    }

    /**
     * @param shadowColor  阴影颜色
     * @param shadowRadius 阴影模糊程度
     * @param offsetX      水平偏移量
     * @param offsetY      垂直偏移量
     * @param corners      圆角半径
     */
    public void setShadow(int shadowColor, float shadowRadius, int offsetX, int offsetY, float[] corners) {
        this.color = shadowColor;
        this.corners = corners;
        this.radius = shadowRadius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        paint.setColor(color);
        // The shadow uses the same color as the fill, so the shape and its shadow are drawn in one
        // pass.
        paint.setShadowLayer(radius, this.offsetX, this.offsetY, this.color);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // Empty or zero-sized bounds are ignored, and the previous path is kept.
        if (bounds.right - bounds.left > 0 && bounds.bottom - bounds.top > 0) {
            updatePath(bounds);
        }
    }

    public float getRadius() {
        return radius;
    }

    @Override
    public void draw(Canvas canvas) {
        // Before the first bounds with a positive size arrive, the path is empty and nothing is
        // drawn.
        canvas.drawPath(path, paint);
    }

    @Override
    public int getOpacity() {
        // Always reports translucent, since the blurred shadow leaves partly transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}
