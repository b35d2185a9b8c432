package com.quanevan.tyty.common.ui.doodle;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.quanevan.tyty.common.customView.pen.PenManager;

import doodle.DoodleItem;
import doodle.StrokeStyle;

/**
 * The stroke style of a doodle view, chosen by the pen type of the toolbar: normal strokes are
 * solid, colourful strokes take the item's rainbow gradient, hollow strokes are drawn as an
 * outline, and the stroke types (steel) are drawn by DoodleStroke with a width that follows the
 * finger's speed.
 */
public class PaintTypeStyle implements StrokeStyle {
    private final PenManager.ePaintType type;
    private int alpha = 255;
    private final Matrix matrix = new Matrix();

    public PaintTypeStyle(PenManager.ePaintType type) {
        this.type = type != null ? type : PenManager.ePaintType.normal;
    }

    public PenManager.ePaintType getType() {
        return type;
    }

    /** Whether a touch with this style draws a DoodleStroke rather than a path. */
    public boolean usesStroke() {
        return type.needDrawStrategy();
    }

    /** Whether the path is drawn as an outline of the stroke. */
    @Override
    public boolean isStroked() {
        return type == PenManager.ePaintType.hollow;
    }

    @Override
    public void config(DoodleItem item, Paint paint) {
        if (type == PenManager.ePaintType.colorful && item.getGradient() != null) {
            LinearGradient gradient = item.getGradient();
            gradient.setLocalMatrix(matrix);
            paint.setShader(gradient);
        } else {
            paint.setShader(null);
        }
        if (alpha < 255) {
            paint.setAlpha(paint.getAlpha() * alpha / 255);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
    }

    /** A hollow stroke is drawn wide, then its middle is cleared again. */
    @Override
    public void drawPath(Canvas canvas, DoodleItem item, Path path, Paint paint) {
        if (!isStroked() || paint.getStyle() == Paint.Style.FILL) {
            canvas.drawPath(path, paint);
            return;
        }
        float width = paint.getStrokeWidth();
        int saveCount = canvas.saveLayer(null, null);
        canvas.drawPath(path, paint);
        Paint inner = new Paint(paint);
        inner.setShader(null);
        inner.setStrokeWidth(width / 2);
        inner.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR));
        canvas.drawPath(path, inner);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public StrokeStyle copy() {
        PaintTypeStyle copy = new PaintTypeStyle(type);
        copy.alpha = alpha;
        copy.matrix.set(matrix);
        return copy;
    }

    /** Moves the gradient with the item it paints. */
    @Override
    public void transform(Matrix matrix) {
        this.matrix.set(matrix);
    }
}
