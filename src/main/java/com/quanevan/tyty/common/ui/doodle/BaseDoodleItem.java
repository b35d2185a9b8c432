/*
 * Base for doodle items that keep a local rectangle, baseRect, measured from the item's center.
 * Subclasses fill it in updateBounds, and refreshBounds then passes it to DisplayUtils.scaleRect
 * with the item scale and the anchor-minus-center offset. The constructor, setScale, setSize and
 * intersects rebuild it, so it follows the current scale. draw moves the canvas to the center,
 * rotates it about the anchor and draws only the selection frame. Both the selection frame and the
 * touch hit area are baseRect padded by three unit sizes, built in the shared scratch boundsRect.
 */
package com.quanevan.tyty.common.ui.doodle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import app.graphics.util.DisplayUtils;
import drawing.DoodleItem;
import drawing.ListController;
import doodle.Boundable;
import doodle.DoodleCanvas;
import doodle.SelectableItem;

/**
 *  base class for a doodle item
 */

public abstract class BaseDoodleItem extends DoodleItem implements SelectableItem, Boundable {
    /**
     * Local bounds relative to getCenter(), holding the scaled result of refreshBounds; setSize
     * briefly stores the unscaled updateBounds result here before refreshing it.
     */
    protected RectF baseRect = new RectF();
    /**
     * Scratch rectangle overwritten by both drawSelection and intersects, so its contents mean
     * something only within one of those calls.
     */
    protected RectF boundsRect = new RectF();

    private Paint paint = new Paint();
    /**
     * Receives the touch point rotated into the item's unrotated frame by intersects.
     */
    private PointF localTouch = new PointF();
    private boolean selected = false;

    public BaseDoodleItem(DoodleCanvas parent, int layer, float x, float y) {
        this(parent, null, layer, x, y);
    }

    public BaseDoodleItem(DoodleCanvas parent, ListController listener,
        int layer, float x, float y) {
        super(parent, listener);
        this.moveTo(x, y);
        setOpacity(layer);
        // This calls the subclass's updateBounds from the superclass constructor, before any
        // subclass field initializers have run, so updateBounds must not rely on them.
        refreshBounds(baseRect);
    }

    public RectF getBaseRect() {
        return baseRect;
    }

    public boolean isSelected() {
        return selected;
    }

    protected abstract void updateBounds(RectF rect);

    @Override
    public void onDrawBefore(Canvas canvas) {
    }

    @Override
    public void onDrawAfter(Canvas canvas) {
    }

    @Override
    public boolean isFilled() {
        return true;
    }

    /** Whether the item takes room that a snapped item keeps clear of (SnapHelper); a placed item does. */
    public boolean isObstacle() {
        return true;
    }

    /**
     * Change the position of item to (x, y). With restrict set, the offsets are
     * clamped to [0, max] and the position is corrected by the clamped amount.
     */
    @Override
    public void dragTo(float x, float y, boolean restrict) {
        // pos aliases the position object, so the writes below move the item directly.
        PointF pos = this.position;
        float dx = x - pos.x;
        float dy = y - pos.y;

        // Offsets accumulate the drag, and a max of 0 turns clamping off on that axis. Example:
        // maxOffsetX 100, offsetX 90 and dx 20 give offsetX 110, so x is pulled back by 10 and
        // offsetX is set to 100.
        if (restrict) {
            offsetX += dx;
            offsetY += dy;

            if (this.maxOffsetX != 0) {
                if (offsetX > maxOffsetX) {
                    x -= offsetX - maxOffsetX;
                    offsetX = maxOffsetX;
                } else if (offsetX < 0) {
                    x += 0 - offsetX;
                    offsetX = 0;
                }
            }
            if (this.maxOffsetY != 0) {
                if (offsetY > maxOffsetY) {
                    y -= offsetY - maxOffsetY;
                    offsetY = maxOffsetY;
                } else if (offsetY < 0) {
                    y += 0 - offsetY;
                    offsetY = 0;
                }
            }
            this.notifyChanged(3);
            this.notifyChanged(4);
        }

        // Without restrict, the position takes (x, y) directly and the offsets are left untouched.
        pos.x = x;
        pos.y = y;

        this.notifyChanged(7);
        this.invalidate();
    }

    /**
     * Draw item selection if be selected
     */
    public void drawSelection(Canvas canvas) {
        // Nothing is drawn when the item is not selected, so draw() shows no frame for unselected
        // items.
        if (isSelected()) {
            canvas.save();
            // Under this inverse doodle-scale transform, the unitSize padding and stroke widths
            // below keep the same on-screen size at any doodle scale; boundsRect goes through
            // scaleRect with the doodle scale to match.
            canvas.scale(1 / getCanvas().getDoodleScale(), 1 / getCanvas().getDoodleScale(), this.getAnchorX() - this.getCenter().x, this.getAnchorY() - this.getCenter().y);
            // draw bounds
            boundsRect.set(getBaseRect());
            DisplayUtils.scaleRect(boundsRect, getCanvas().getDoodleScale(), this.getAnchorX() - this.getCenter().x, this.getAnchorY() - this.getCenter().y);

            float unitSize = getCanvas().getUnitSize();
            // Padding of three units on each side; intersects uses the same padding, so the hit
            // area matches the frame.
            boundsRect.left -= unitSize * 3;
            boundsRect.top -= unitSize * 3;
            boundsRect.right += unitSize * 3;
            boundsRect.bottom += unitSize * 3;

            // paint is reused across calls, so the shader is cleared before each fill.
            paint.setShader(null);
            paint.setColor(8947848);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(1);
            canvas.drawRect(boundsRect, paint);
            // The frame is drawn three times: a fill, then a wide stroke, then a narrower stroke
            // on top.
            paint.setColor(-1996488705);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * unitSize);
            canvas.drawRect(boundsRect, paint);

            paint.setColor(1149798536);
            paint.setStrokeWidth(0.8f * unitSize);
            canvas.drawRect(boundsRect, paint);
            canvas.restore();
        }
    }

    @Override
    public boolean containsPoint(float x, float y) {
        // should define itself
        return false;
    }

    protected void refreshBounds(RectF rect) {
        updateBounds(rect);
        // Offset from the item center to its anchor, the same pivot used for rotation in draw and
        // intersects.
        float offsetX = this.getAnchorX() - this.getCenter().x;
        float offsetY = this.getAnchorY() - this.getCenter().y;
        DisplayUtils.scaleRect(rect, this.getScale(), offsetX, offsetY);
    }

    @Override
    public void setScale(float scale) {
        super.setScale(scale);
        refreshBounds(baseRect);
        this.invalidate();
    }

    @Override
    public boolean intersects(float x, float y) {
        // Bounds are rebuilt first so the hit test follows the current scale.
        refreshBounds(baseRect);
        PointF center = this.getCenter();
        x = x - center.x;
        y = y - center.y;
        // Undoes the item's rotation about the anchor so the point can be tested against the
        // unrotated baseRect; the angle is truncated to whole degrees.
        localTouch = DisplayUtils.rotatePoint(localTouch, (int) (-getRotationAngle()),
                x, y, this.getAnchorX() - this.getCenter().x, this.getAnchorY() - this.getCenter().y);

        // hit area: the selection bounds
        boundsRect.set(getBaseRect());
        float unitSize = getCanvas().getUnitSize();
        boundsRect.left -= unitSize * 3;
        boundsRect.top -= unitSize * 3;
        boundsRect.right += unitSize * 3;
        boundsRect.bottom += unitSize * 3;

        // The coordinates are cast to int, which truncates them toward zero before the test.
        return boundsRect.contains((int) localTouch.x, (int) localTouch.y);
    }

    @Override
    public void draw(Canvas canvas) {
        int saveCount = canvas.save();
        {
            PointF center = this.getCenter();

            canvas.translate(center.x, center.y);

            // Rotation pivots on the anchor, given relative to the already translated center.
            canvas.rotate(getRotationAngle(), getAnchorX() - getCenter().x, getAnchorY() - getCenter().y);

            drawSelection(canvas);

        }
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean isResizable() {
        return false;
    }

    @Override
    public RectF getBounds() {
        // Returns a new rect on each call: baseRect moved into canvas coordinates by the center,
        // with rotation ignored.
        return new RectF(getBaseRect().left + this.getCenter().x, getBaseRect().top + this.getCenter().y, getBaseRect().right + this.getCenter().x, getBaseRect().bottom + this.getCenter().y);
    }

    @Override
    public void setSelected(boolean val) {
        selected = val;
        // A selected item is made not movable, and deselecting makes it movable again.
        this.setMovable(!val);
        invalidate();
    }

    @Override
    public void setSize(float size) {
        super.setSize(size);
        // updateBounds alone gives the unscaled size, used to put the position at anchor minus
        // half the width and height. Example: anchor (100, 100) and a 40 by 20 rect give position
        // (80, 90).
        this.updateBounds(this.getBaseRect());
        this.dragTo(this.getAnchorX() - this.getBaseRect().width() / 2, this.getAnchorY() - this.getBaseRect().height() / 2, false);
        // Only after repositioning is baseRect rebuilt with the scale.
        this.refreshBounds(this.getBaseRect());
    }
}
