// Stand-in for SmartRefreshLayout 1.x: the spinner drawable of its classic header and footer (ProgressDrawable).
package com.scwang.smartrefresh.layout.internal;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A ring of twelve strokes in one color, fading round the ring.
 */
public class ProgressDrawable extends PaintDrawable {

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float r = Math.min(b.width(), b.height()) / 2f;
        float cx = b.exactCenterX();
        float cy = b.exactCenterY();
        int alpha = paint.getAlpha();
        paint.setStrokeWidth(Math.max(1f, r / 6f));
        for (int k = 0; k < 12; k++) {
            paint.setAlpha(alpha * (k + 4) / 16);
            canvas.save();
            canvas.rotate(k * 30f, cx, cy);
            canvas.drawLine(cx, cy - r * 0.5f, cx, cy - r * 0.9f, paint);
            canvas.restore();
        }
        paint.setAlpha(alpha);
    }
}
