package com.quanevan.tyty.common.ui.doodle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.quanevan.tyty.common.customView.pen.PenManager;

import app.doodle.DoodleItem2;
import doodle.StrokeStyle;

/**
 * A line drawn with the brush or the eraser: a free-hand path or a figure (see DoodleShape), in
 * doodle coordinates, with the pen, colour, size and stroke style the view had when it began.
 */
public class DoodlePath extends DoodleItem2 {
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final StrokeStyle style;

    private DoodlePath(DoodleView view) {
        super(view, 0, 0, 0);
        StrokeStyle viewStyle = view.getPenStyle();
        this.style = viewStyle != null ? viewStyle.copy() : null;
        if (style instanceof PaintTypeStyle && ((PaintTypeStyle) style).getType() == PenManager.ePaintType.colorful) {
            setGradient(PenManager.randomGradient());
        }
        setmAlpha(view.getmAlpha());
    }

    /** A free-hand line along the given path. */
    public static DoodlePath fromPath(DoodleView view, Path path) {
        DoodlePath item = new DoodlePath(view);
        item.setPath(path);
        return item;
    }

    /** The view's current figure spanned from (sx, sy) to (ex, ey). */
    public static DoodlePath fromShape(DoodleView view, float sx, float sy, float ex, float ey) {
        DoodlePath item = new DoodlePath(view);
        item.setShapePoints(sx, sy, ex, ey);
        return item;
    }

    public void setPath(Path path) {
        this.path.set(path);
        pathChanged();
    }

    public void setShapePoints(float sx, float sy, float ex, float ey) {
        if (getShape() instanceof DoodleShape && getShape() != DoodleShape.HAND_WRITE) {
            ((DoodleShape) getShape()).buildPath(path, sx, sy, ex, ey);
        } else {
            path.reset();
            path.moveTo(sx, sy);
            path.lineTo(ex, ey);
        }
        pathChanged();
    }

    public Path getPath() {
        return path;
    }

    /** The item turns around the middle of its line. */
    private void pathChanged() {
        refreshBounds(baseRect);
        setPivotX(baseRect.centerX());
        setPivotY(baseRect.centerY());
        invalidate();
    }

    @Override
    protected void updateBounds(RectF rect) {
        // the base class asks for the bounds before this item's fields are set
        if (path == null) {
            rect.setEmpty();
            return;
        }
        path.computeBounds(rect, false);
        float half = getSize() / 2;
        rect.inset(-half, -half);
    }

    @Override
    public boolean isFilled() {
        return getShape() instanceof DoodleShape && ((DoodleShape) getShape()).isFilled();
    }

    @Override
    protected void doDraw(Canvas canvas) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(getSize());
        configPaint(paint);
        if (style != null) {
            style.config(this, paint);
            style.drawPath(canvas, this, path, paint);
        } else {
            canvas.drawPath(path, paint);
        }
    }
}
