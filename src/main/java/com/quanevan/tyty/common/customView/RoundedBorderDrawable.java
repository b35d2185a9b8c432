/*
 * Draws a rounded rectangle with a separate radius for each corner, filled, outlined or both.
 * setBounds rebuilds the outline path each time, moving it in by half the stroke width when
 * strokeInside is set, and draw reuses that path with one Paint, filling first and then stroking.
 * setRadius and setRadii do not rebuild the path, so new radii take effect at the next setBounds
 * or setStrokeWidth call. The path exists only after the first setBounds, so bounds must be set
 * before drawing.
 */
package com.quanevan.tyty.common.customView;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundedBorderDrawable extends Drawable {
    private int boundsTop;
    private int boundsBottom;
    private int boundsLeft;
    private int fillColor;
    private int boundsRight;
    /**
     * When true, the path is moved in by half the stroke width so the centered stroke stays within
     * the bounds.
     */
    private final boolean strokeInside;
    private int strokeColor;
    private final Paint paint;
    /**
     * A width of 0 or less skips the stroke pass in draw.
     */
    private int strokeWidth = 0;
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomLeftRadius;
    private int bottomRightRadius;
    private Path path;

    public RoundedBorderDrawable(int radius, boolean strokeInside, int fillColor) {
        this.bottomRightRadius = this.bottomLeftRadius = this.topRightRadius = this.topLeftRadius = radius;
        // Anti-aliasing keeps the curved edges smooth.
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokeInside = strokeInside;
        this.fillColor = fillColor;
    }

    public void setRadii(int topLeftRadius, int topRightRadius, int bottomLeftRadius, int bottomRightRadius) {
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bottomRightRadius;
    }

    /**
     * Empty: the alpha is never applied to the paint.
     */
    public void setAlpha(int i) {

    }

    public void setColorFilter(ColorFilter colorFilter) {

    }

    public int getOpacity() {
        // Translucent, because the rounded corners leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

    public void draw(Canvas canvas) {
        // A fill color of 0, fully transparent, skips the fill pass.
        if (fillColor != 0) {
            this.paint.setColor(fillColor);
            this.paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(this.path, this.paint);
        }

        if (strokeWidth > 0) {
            this.paint.setColor(strokeColor);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeJoin(Paint.Join.MITER);
            this.paint.setStrokeWidth(this.strokeWidth);
            canvas.drawPath(this.path, this.paint);
        }

    }

    /**
     * Re-applies the stored bounds so the path is rebuilt with the inset for the new width; before
     * any setBounds those stored bounds are all 0.
     */
    public void setStrokeWidth(int width) {
        this.strokeWidth = width;
        this.setBounds(this.boundsLeft, this.boundsTop, this.boundsRight, this.boundsBottom);
    }

    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        this.boundsLeft = left;
        this.boundsTop = top;
        this.boundsRight = right;
        this.boundsBottom = bottom;
        if (this.strokeInside) {
            // For example, width 4 gives offset 2, so bounds 0,0,100,50 become a path on 2,2,98,48
            // and the stroke covers 0 to 4 at each edge; an odd width 3 gives offset 1.
            int offset = this.strokeWidth / 2;
            left += offset;
            top += offset;
            right -= offset;
            bottom -= offset;
        }

        this.path = new Path();
        // 移动到上边框紧接左上圆角的起点
        this.path.moveTo(left + this.topLeftRadius, top);
        // 绘制上边框到右上圆角起点部分
        this.path.lineTo(right - this.topRightRadius, top);
        // 绘制右上圆角
        this.path.arcTo(new RectF(right - this.topRightRadius * 2, top, right, top + this.topRightRadius * 2), -90, 90);
        // 绘制右边框到右下圆角起点
        this.path.lineTo(right, bottom - this.bottomRightRadius);
        // 绘制右下圆角
        this.path.arcTo(new RectF(right - this.bottomRightRadius * 2, bottom - this.bottomRightRadius * 2, right, bottom), 0, 90);
        // 绘制下边框到左下圆角起点
        this.path.lineTo(left + this.bottomLeftRadius, bottom);
        // 绘制左下圆角
        this.path.arcTo(new RectF(left, bottom - this.bottomLeftRadius * 2, left + this.bottomLeftRadius * 2, bottom), 90, 90);
        // 绘制左边框到左上圆角起点
        this.path.lineTo(left, top + this.topLeftRadius);
        // 绘制左上圆角
        this.path.arcTo(new RectF(left, top, left + this.topLeftRadius * 2, top + this.topLeftRadius * 2), 180, 90);
        this.path.close();
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    /**
     * Like setRadii, this does not rebuild the path.
     */
    public void setRadius(int radius) {
        this.bottomRightRadius = this.bottomLeftRadius = this.topRightRadius = this.topLeftRadius = radius;
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }
}
