package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to progressMax (a countdown or a
 * recording's length): a faint full ring under the arc of the done part.
 */
public class CircleProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progressMax = 100;
    private int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        setCircleColor(Color.rgb(0x33, 0x99, 0xff));
        setCircleWidth(Math.max(1, Math.round(4 * getResources().getDisplayMetrics().density)));
    }

    public void setCircleColor(int color) {
        arcPaint.setColor(color);
        trackPaint.setColor(color);
        trackPaint.setAlpha(0x40);
        invalidate();
    }

    public void setCircleWidth(int width) {
        arcPaint.setStrokeWidth(width);
        trackPaint.setStrokeWidth(width);
        invalidate();
    }

    public int getProgressMax() {
        return progressMax;
    }

    public void setProgressMax(int progressMax) {
        this.progressMax = Math.max(1, progressMax);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /** Kept between 0 and progressMax. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, progressMax));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = arcPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        bounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawOval(bounds, trackPaint);
        canvas.drawArc(bounds, -90, 360f * progress / progressMax, false, arcPaint);
    }
}
