package drawing;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;

import doodle.AlphaCallback;
import doodle.DoodleCanvas;
import doodle.PaintColor;
import doodle.PenStyle;
import doodle.ShapeStyle;

/**
 * The common state of an item drawn on a doodle canvas: its location (the origin of its own
 * coordinates), the pivot it turns around, its rotation, scale, size, pen, shape, colour and
 * alpha, and the offsets a restricted drag has built up. Every change is reported to the item's
 * ListController and redraws the canvas.
 */
public abstract class DoodleItem implements doodle.DoodleItem {
    public static final int PROPERTY_SCALE = 1;
    public static final int PROPERTY_ROTATE = 2;
    public static final int PROPERTY_PIVOT_X = 3;
    public static final int PROPERTY_PIVOT_Y = 4;
    public static final int PROPERTY_SIZE = 5;
    public static final int PROPERTY_COLOR = 6;
    public static final int PROPERTY_LOCATION = 7;
    public static final int PROPERTY_ALPHA = 8;

    private final DoodleCanvas canvas;
    private final ListController listener;

    /** The location of the item: the origin of its own coordinates, in canvas coordinates. */
    protected PointF position = new PointF();
    /** How far a restricted drag has moved the item, and the limits of that (0: no limit). */
    protected float offsetX;
    protected float offsetY;
    protected float maxOffsetX;
    protected float maxOffsetY;

    private float anchorX;
    private float anchorY;
    private float rotation;
    private float scale = 1f;
    private float size;
    private PenStyle pen;
    private ShapeStyle shape;
    private PaintColor color;
    private LinearGradient gradient;
    private int alpha = 100;
    private AlphaCallback alphaListener;
    private boolean movable = true;
    private boolean visible = true;
    private boolean editing;
    private boolean dirty;

    public DoodleItem(DoodleCanvas canvas, ListController listener) {
        this.canvas = canvas;
        this.listener = listener;
        if (canvas != null) {
            this.pen = canvas.getPen();
            this.shape = canvas.getShape();
            this.color = canvas.getColor() != null ? canvas.getColor().copy() : null;
            this.size = canvas.getSize();
        }
    }

    @Override
    public DoodleCanvas getCanvas() {
        return canvas;
    }

    /** Tells the listener which property changed and marks the item as changed. */
    protected void notifyChanged(int property) {
        dirty = true;
        if (listener != null) {
            listener.onPropertyChanged(property);
        }
    }

    /** Redraws the canvas the item is on. */
    public void invalidate() {
        if (canvas != null) {
            canvas.refresh();
        }
    }

    public abstract void onDrawBefore(Canvas canvas);

    public abstract void onDrawAfter(Canvas canvas);

    /**
     * Sets the location. A restricted drag also keeps the location within the limits that
     * translate set (see BaseDoodleItem); here the item is only placed.
     */
    public void dragTo(float x, float y, boolean restrict) {
        position.x = x;
        position.y = y;
        notifyChanged(PROPERTY_LOCATION);
        invalidate();
    }

    /**
     * Moves the item to (x, y), within the limits translate set, and its pivot with it, so it
     * keeps turning around the same point of itself.
     */
    @Override
    public void moveTo(float x, float y) {
        float oldX = position.x;
        float oldY = position.y;
        dragTo(x, y, true);
        anchorX += position.x - oldX;
        anchorY += position.y - oldY;
    }

    @Override
    public PointF getCenter() {
        return position;
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    /** Sets the x of the pivot the item turns and scales around. */
    public void setPivotX(float x) {
        anchorX = x;
        notifyChanged(PROPERTY_PIVOT_X);
        invalidate();
    }

    public void setPivotY(float y) {
        anchorY = y;
        notifyChanged(PROPERTY_PIVOT_Y);
        invalidate();
    }

    /**
     * Keeps the item's location within (0..maxX, 0..maxY) while it is moved from now on (a
     * restricted drag counts its offsets from the current location); 0 lifts a limit.
     */
    @Override
    public void translate(float maxX, float maxY) {
        maxOffsetX = maxX;
        maxOffsetY = maxY;
        offsetX = position.x;
        offsetY = position.y;
    }

    /** Sets the rotation of the item in degrees. */
    public void setOpacity(int degrees) {
        rotate(degrees);
    }

    /** The rotation of the item in degrees (the value setOpacity and rotate set). */
    @Override
    public float getOpacity() {
        return rotation;
    }

    @Override
    public void rotate(float degrees) {
        rotation = degrees;
        notifyChanged(PROPERTY_ROTATE);
        invalidate();
    }

    @Override
    public float getRotationAngle() {
        return rotation;
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
        notifyChanged(PROPERTY_SCALE);
        invalidate();
    }

    @Override
    public float getSize() {
        return size;
    }

    @Override
    public void setSize(float size) {
        this.size = size;
        notifyChanged(PROPERTY_SIZE);
        invalidate();
    }

    @Override
    public PenStyle getPen() {
        return pen;
    }

    @Override
    public void setPen(PenStyle pen) {
        this.pen = pen;
        invalidate();
    }

    @Override
    public ShapeStyle getShape() {
        return shape;
    }

    public void setShape(ShapeStyle shape) {
        this.shape = shape;
        invalidate();
    }

    @Override
    public PaintColor getColor() {
        return color;
    }

    @Override
    public void setColor(PaintColor color) {
        this.color = color;
        notifyChanged(PROPERTY_COLOR);
        invalidate();
    }

    @Override
    public LinearGradient getGradient() {
        return gradient;
    }

    public void setGradient(LinearGradient gradient) {
        this.gradient = gradient;
        invalidate();
    }

    @Override
    public boolean isFilled() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        invalidate();
    }

    public boolean isMovable() {
        return movable;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    @Override
    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    /** Marks the current state as kept: the item is no longer changed. */
    @Override
    public void commit() {
        dirty = false;
    }

    /** Drops the drag offsets and limits and the editing state. */
    @Override
    public void clearState() {
        offsetX = 0;
        offsetY = 0;
        maxOffsetX = 0;
        maxOffsetY = 0;
        editing = false;
    }

    /** Alpha from 0 to 100. */
    @Override
    public void setmAlpha(int alpha) {
        this.alpha = alpha;
        notifyChanged(PROPERTY_ALPHA);
        if (alphaListener != null) {
            alphaListener.onAlphaChanged(alpha);
        }
        invalidate();
    }

    @Override
    public int getmAlpha() {
        return alpha;
    }

    @Override
    public void setAlphaListener(AlphaCallback callback) {
        this.alphaListener = callback;
    }

    /** Hands the current alpha to the callback. */
    @Override
    public void applyAlpha(AlphaCallback callback) {
        if (callback != null) {
            callback.onAlphaChanged(alpha);
        }
    }

    /** Draws a thin frame around the item's pivot area; subclasses with bounds draw their own. */
    @Override
    public void drawBorder(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xff888888);
        paint.setStrokeWidth(1);
        canvas.drawCircle(anchorX, anchorY, size / 2 + 2, paint);
    }

    /** Sets up the paint from the item's pen, shape and colour, in that order. */
    protected void configPaint(Paint paint) {
        if (pen != null) {
            pen.config(this, paint);
        }
        if (shape != null) {
            shape.config(this, paint);
        }
        if (color != null) {
            color.config(this, paint);
        }
        paint.setAlpha((int) (alpha * 2.55f));
    }
}
