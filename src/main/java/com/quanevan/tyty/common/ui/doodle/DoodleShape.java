package com.quanevan.tyty.common.ui.doodle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import doodle.DoodleCanvas;
import doodle.DoodleItem;
import doodle.ShapeStyle;

/**
 * What a brush stroke draws: HAND_WRITE follows the finger; the others are figures spanned from
 * the point where the finger went down to where it is now, hollow (outline) or filled.
 */
public enum DoodleShape implements ShapeStyle {
    HAND_WRITE, LINE,
    HOLLOW_SQUARE, FILL_SQUARE,
    HOLLOW_CIRCLE, FILL_CIRCLE,
    HOLLOW_TRIANGLE, FILL_TRIANGLE,
    HOLLOW_PENTAGON, FILL_PENTAGON,
    HOLLOW_ELLIPSE, FILL_ELLIPSE,
    HOLLOW_ROUND_RECT, FILL_ROUND_RECT,
    HOLLOW_FAN, FILL_FAN,
    HOLLOW_RECT, FILL_RECT,
    HOLLOW_TRAPEZOID, FILL_TRAPEZOID,
    HOLLOW_FIVE_START, FILL_FIVE_START;

    public boolean isFilled() {
        return name().startsWith("FILL_");
    }

    @Override
    public void config(DoodleItem item, Paint paint) {
        paint.setStyle(isFilled() ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void drawHelpers(Canvas canvas, DoodleCanvas canvas1) {
    }

    @Override
    public ShapeStyle copy() {
        return this;
    }

    /**
     * Replaces the path with this figure spanned from (sx, sy) to (ex, ey). HAND_WRITE leaves the
     * path as it is: the stroke builds it point by point.
     */
    public void buildPath(Path path, float sx, float sy, float ex, float ey) {
        if (this == HAND_WRITE) {
            return;
        }
        path.reset();
        RectF rect = new RectF(Math.min(sx, ex), Math.min(sy, ey), Math.max(sx, ex), Math.max(sy, ey));
        switch (this) {
            case LINE:
                path.moveTo(sx, sy);
                path.lineTo(ex, ey);
                break;
            case HOLLOW_SQUARE:
            case FILL_SQUARE: {
                float side = Math.max(rect.width(), rect.height());
                float left = ex >= sx ? sx : sx - side;
                float top = ey >= sy ? sy : sy - side;
                path.addRect(left, top, left + side, top + side, Path.Direction.CW);
                break;
            }
            case HOLLOW_CIRCLE:
            case FILL_CIRCLE: {
                float radius = (float) Math.hypot(ex - sx, ey - sy);
                path.addCircle(sx, sy, radius, Path.Direction.CW);
                break;
            }
            case HOLLOW_ELLIPSE:
            case FILL_ELLIPSE:
                path.addOval(rect, Path.Direction.CW);
                break;
            case HOLLOW_ROUND_RECT:
            case FILL_ROUND_RECT: {
                float corner = Math.min(rect.width(), rect.height()) / 5;
                path.addRoundRect(rect, corner, corner, Path.Direction.CW);
                break;
            }
            case HOLLOW_RECT:
            case FILL_RECT:
                path.addRect(rect, Path.Direction.CW);
                break;
            case HOLLOW_TRIANGLE:
            case FILL_TRIANGLE:
                path.moveTo(rect.centerX(), rect.top);
                path.lineTo(rect.right, rect.bottom);
                path.lineTo(rect.left, rect.bottom);
                path.close();
                break;
            case HOLLOW_TRAPEZOID:
            case FILL_TRAPEZOID: {
                float inset = rect.width() / 4;
                path.moveTo(rect.left + inset, rect.top);
                path.lineTo(rect.right - inset, rect.top);
                path.lineTo(rect.right, rect.bottom);
                path.lineTo(rect.left, rect.bottom);
                path.close();
                break;
            }
            case HOLLOW_FAN:
            case FILL_FAN: {
                // a quarter of a circle around the down point, opening towards the finger
                float radius = (float) Math.hypot(ex - sx, ey - sy);
                float angle = (float) Math.toDegrees(Math.atan2(ey - sy, ex - sx));
                RectF oval = new RectF(sx - radius, sy - radius, sx + radius, sy + radius);
                path.moveTo(sx, sy);
                path.arcTo(oval, angle - 45, 90);
                path.close();
                break;
            }
            case HOLLOW_PENTAGON:
            case FILL_PENTAGON:
                addPolygon(path, rect, 5, false);
                break;
            case HOLLOW_FIVE_START:
            case FILL_FIVE_START:
                addPolygon(path, rect, 5, true);
                break;
            default:
                break;
        }
    }

    /** A regular polygon (or star) inscribed in the rect, its first corner at the top. */
    private static void addPolygon(Path path, RectF rect, int corners, boolean star) {
        float cx = rect.centerX();
        float cy = rect.centerY();
        float rx = rect.width() / 2;
        float ry = rect.height() / 2;
        int points = star ? corners * 2 : corners;
        for (int i = 0; i < points; i++) {
            double angle = -Math.PI / 2 + i * 2 * Math.PI / points;
            // the inner corners of a five-pointed star lie at 0.382 of the outer radius
            float factor = star && i % 2 == 1 ? 0.382f : 1f;
            float x = (float) (cx + rx * factor * Math.cos(angle));
            float y = (float) (cy + ry * factor * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }
}
