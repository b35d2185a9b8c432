/*
 * Holds the position, start point and anchor of a circular on-canvas indicator, and draws it as
 * two rings around a filled disc whose color depends on the highlight flag. A caller fixes a start
 * and anchor, for example through setStartFromAnchor, then either sets the position directly or
 * derives it from the anchor plus the finger's travel from the start. containsPoint tests whether
 * a point falls within one size of the center.
 */
package app.doodle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import app.graphics.util.DisplayUtils;

public class TouchIndicator {
    private boolean visible = true;
    private boolean highlighted = false;

    private PointF center = new PointF();
    private Paint paint = new Paint();

    private float anchorX, anchorY;
    private float startX, startY;

    private float x, y;

    public TouchIndicator() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Copies only the geometry. The copy has a new paint and the default flags, visible and not
     * highlighted.
     */
    public TouchIndicator copy() {
        TouchIndicator copy = new TouchIndicator();
        copy.anchorX = anchorX;
        copy.anchorY = anchorY;
        copy.startX = startX;
        copy.startY = startY;
        copy.x = x;
        copy.y = y;
        return copy;
    }

    /**
     * Draws three circles around (x, y). With size 32 the outer ring has radius 20 and width 8,
     * the inner ring radius 17 and width 2, and the disc radius 16.
     */
    public void draw(Canvas canvas, float size) {
        paint.setStrokeWidth(size / 4);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xAA666666);
        DisplayUtils.drawDot(canvas, x, y, size / 2 + size / 8, paint);

        paint.setStrokeWidth(size / 16);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xAAFFFFFF);
        DisplayUtils.drawDot(canvas, x, y, size / 2 + size / 32, paint);

        // Style is set back to FILL for the disc because the rings switched the paint to STROKE.
        paint.setStyle(Paint.Style.FILL);

        if (!highlighted) {
            paint.setColor(0x44FF0000);
            DisplayUtils.drawDot(canvas, x, y, size / 2, paint);
        } else {
            paint.setColor(0x44000088);
            DisplayUtils.drawDot(canvas, x, y, size / 2, paint);
        }
    }

    public void reset() {
        // Restores every field to its constructor default, including visible true and highlighted
        // false.
        x = y = 0;
        startX = startY = 0;
        anchorX = anchorY = 0;
        visible = true;
        highlighted = false;
    }

    public void setStartPoint(float sx, float sy, float ax, float ay) {
        anchorX = ax;
        anchorY = ay;
        startX = sx;
        startY = sy;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public boolean containsPoint(float x, float y, float size) {
        // Squared distance is compared, so no square root is needed. The radius is the full size:
        // center (0, 0), size 10 and point (6, 8) give 100 <= 100, which is inside.
        return (this.x - x) * (this.x - x) + (this.y - y) * (this.y - y) <= size * size;
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setStartFromAnchor(float x, float y) {
        // Start at the given point, anchored at the current position
        setStartPoint(x, y, this.x, this.y);
    }
}
