// Stand-in for SmartRefreshLayout 1.x: the arrow drawable of its classic header and footer (ArrowDrawable).
package com.scwang.smartrefresh.layout.internal;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * A downward arrow in one color: a vertical stroke with a head, filling the bounds.
 */
public class ArrowDrawable extends PaintDrawable {

    private final Path path = new Path();

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float w = b.width();
        float h = b.height();
        paint.setStrokeWidth(Math.max(1f, Math.min(w, h) / 10f));
        float cx = b.left + w / 2f;
        path.reset();
        path.moveTo(cx, b.top + h * 0.1f);
        path.lineTo(cx, b.bottom - h * 0.1f);
        path.moveTo(b.left + w * 0.2f, b.bottom - h * 0.4f);
        path.lineTo(cx, b.bottom - h * 0.1f);
        path.lineTo(b.right - w * 0.2f, b.bottom - h * 0.4f);
        canvas.drawPath(path, paint);
    }
}
