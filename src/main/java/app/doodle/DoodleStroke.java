package app.doodle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.quanevan.tyty.common.ui.doodle.DoodleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A brush stroke whose width follows the finger, for the pen types that draw strokes (see
 * PaintTypeStyle.usesStroke): slow movement gives the full pen size, fast movement thins the line
 * down to a third of it, as a steel pen does. The points are kept in doodle coordinates.
 */
public class DoodleStroke extends DoodleItem2 {
    /** Speed, in view pixels per millisecond, at which the line is thinnest. */
    private static final float FAST_SPEED = 3f;

    private final DoodleView view;
    private final List<float[]> points = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX;
    private float lastY;
    private long lastTime;
    private float lastWidth;

    private DoodleStroke(DoodleView view) {
        super(view, 0, 0, 0);
        this.view = view;
        setmAlpha(view.getmAlpha());
    }

    public static DoodleStroke create(DoodleView view) {
        return new DoodleStroke(view);
    }

    public void begin(MotionEvent event) {
        points.clear();
        lastX = event.getX();
        lastY = event.getY();
        lastTime = event.getEventTime();
        lastWidth = getSize();
        addPoint(lastX, lastY, lastWidth);
    }

    public void move(MotionEvent event) {
        for (int i = 0; i < event.getHistorySize(); i++) {
            track(event.getHistoricalX(i), event.getHistoricalY(i), event.getHistoricalEventTime(i));
        }
        track(event.getX(), event.getY(), event.getEventTime());
    }

    public void end(MotionEvent event) {
        track(event.getX(), event.getY(), event.getEventTime());
        refreshBounds(baseRect);
        setPivotX(baseRect.centerX());
        setPivotY(baseRect.centerY());
    }

    private void track(float x, float y, long time) {
        float distance = (float) Math.hypot(x - lastX, y - lastY);
        if (distance < 1f) {
            return;
        }
        long elapsed = Math.max(1, time - lastTime);
        float speed = Math.min(FAST_SPEED, distance / elapsed);
        float target = getSize() * (1f - 2f / 3f * speed / FAST_SPEED);
        // the width eases towards the target so the line does not jump
        lastWidth = lastWidth + (target - lastWidth) * 0.3f;
        addPoint(x, y, lastWidth);
        lastX = x;
        lastY = y;
        lastTime = time;
    }

    private void addPoint(float x, float y, float width) {
        points.add(new float[]{view.toDoodleX(x), view.toDoodleY(y), width});
        invalidate();
    }

    @Override
    protected void updateBounds(RectF rect) {
        if (points == null || points.isEmpty()) {
            rect.setEmpty();
            return;
        }
        float[] first = points.get(0);
        rect.set(first[0], first[1], first[0], first[1]);
        for (float[] point : points) {
            rect.union(point[0], point[1]);
        }
        float half = getSize() / 2;
        rect.inset(-half, -half);
    }

    @Override
    protected void doDraw(Canvas canvas) {
        if (points.isEmpty()) {
            return;
        }
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        configPaint(paint);
        if (points.size() == 1) {
            float[] point = points.get(0);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(point[0], point[1], point[2] / 2, paint);
            return;
        }
        for (int i = 1; i < points.size(); i++) {
            float[] from = points.get(i - 1);
            float[] to = points.get(i);
            paint.setStrokeWidth((from[2] + to[2]) / 2);
            canvas.drawLine(from[0], from[1], to[0], to[1], paint);
        }
    }
}
