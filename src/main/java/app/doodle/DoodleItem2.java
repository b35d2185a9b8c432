package app.doodle;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.quanevan.tyty.common.ui.doodle.BaseDoodleItem;

import app.graphics.util.DisplayUtils;
import doodle.DoodleCanvas;

/**
 * A selectable item that draws its content in its own coordinates (origin at its location,
 * turned and scaled around its pivot) and, while selected, shows a handle that turns it.
 */
public abstract class DoodleItem2 extends BaseDoodleItem implements AppContext {
    private boolean rotating;
    private float heightRatio = 1f;
    private float itemX;
    private float itemY;
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PointF localPoint = new PointF();

    public DoodleItem2(DoodleCanvas canvas, int rotation, float x, float y) {
        super(canvas, rotation, x, y);
        setPivotX(x);
        setPivotY(y);
    }

    /** Draws the item's content; the canvas is already moved, turned and scaled for the item. */
    protected void doDraw(Canvas canvas) {
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isVisible()) {
            return;
        }
        onDrawBefore(canvas);
        int saveCount = canvas.save();
        PointF center = getCenter();
        float pivotX = getAnchorX() - center.x;
        float pivotY = getAnchorY() - center.y;
        canvas.translate(center.x, center.y);
        canvas.rotate(getRotationAngle(), pivotX, pivotY);
        canvas.scale(getScale(), getScale(), pivotX, pivotY);
        doDraw(canvas);
        canvas.restoreToCount(saveCount);

        // selection frame
        super.draw(canvas);
        if (isSelected() && isRotatable()) {
            drawRotateHandle(canvas);
        }
        onDrawAfter(canvas);
    }

    private void drawRotateHandle(Canvas canvas) {
        PointF handle = getRotateHandle();
        float unit = getCanvas().getUnitSize();
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(isRotating() ? 0xcc3e9bff : 0x88888888);
        canvas.drawCircle(handle.x, handle.y, 8 * unit, handlePaint);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(unit);
        handlePaint.setColor(0xffffffff);
        canvas.drawCircle(handle.x, handle.y, 8 * unit, handlePaint);
    }

    /** The handle sits to the right of the bounds, halfway down, turned with the item. */
    private PointF getRotateHandle() {
        RectF bounds = getBounds();
        float unit = getCanvas().getUnitSize();
        float x = bounds.right + 14 * unit;
        float y = bounds.centerY();
        return DisplayUtils.rotatePoint(new PointF(), getRotationAngle(), x, y, getAnchorX(), getAnchorY());
    }

    @Override
    public boolean hitsRotateHandle(float x, float y) {
        if (!isRotatable() || !isSelected()) {
            return false;
        }
        PointF handle = getRotateHandle();
        float radius = 12 * getCanvas().getUnitSize();
        float dx = x - handle.x;
        float dy = y - handle.y;
        return dx * dx + dy * dy <= radius * radius;
    }

    @Override
    public void setRotating(boolean rotating) {
        this.rotating = rotating;
        invalidate();
    }

    @Override
    public boolean isRotating() {
        return rotating;
    }

    /** The height of the item as drawn. */
    @Override
    public float getHeight() {
        return getBaseRect().height() * getScale();
    }

    /** Page height over the height the item was laid out for; the item is drawn that much larger. */
    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
        setScale(heightRatio);
    }

    public float getHeightRatio() {
        return heightRatio;
    }

    /** The point the item was first placed at. */
    public void setItemX(float itemX) {
        this.itemX = itemX;
    }

    public void setItemY(float itemY) {
        this.itemY = itemY;
    }

    public float getItemX() {
        return itemX;
    }

    public float getItemY() {
        return itemY;
    }

    /**
     * Places the item so that its pivot (the point it turns around) lands on (x, y); with animate
     * it glides there.
     */
    public void setPosition(float x, float y, boolean animate) {
        final float dx = x - getAnchorX();
        final float dy = y - getAnchorY();
        final float startX = getCenter().x;
        final float startY = getCenter().y;
        if (!animate) {
            moveTo(startX + dx, startY + dy);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(150);
        animator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            moveTo(startX + dx * fraction, startY + dy * fraction);
        });
        animator.start();
    }

    /** Whether the item keeps its size when the canvas zooms. */
    public boolean isFixedSize() {
        return false;
    }

    public boolean isSelectable() {
        return true;
    }

    /** Whether tapping the selected item offers it for editing. */
    public boolean isEditable() {
        return isResizable();
    }

    public boolean isRotatable() {
        return false;
    }

    @Override
    public boolean containsPoint(float x, float y) {
        PointF center = getCenter();
        localPoint.set(x, y);
        DisplayUtils.rotatePoint(localPoint, -getRotationAngle(), x, y, getAnchorX(), getAnchorY());
        return getBaseRect().contains(localPoint.x - center.x, localPoint.y - center.y);
    }
}
