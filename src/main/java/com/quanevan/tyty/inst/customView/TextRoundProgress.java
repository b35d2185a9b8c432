package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress ring with the percentage written in its middle, such as the attendance and
 * comment rates of a past lesson. The ring is drawn in the progress colour over a light track.
 */
public class TextRoundProgress extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int progress;

    public TextRoundProgress(Context context) {
        this(context, null);
    }

    public TextRoundProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setColor(Color.rgb(0xE5, 0xE5, 0xE5));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.rgb(0x18, 0x90, 0xFF));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
        textPaint.setColor(Color.rgb(0x18, 0x90, 0xFF));
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /** The percentage, kept between 0 and 100. */
    public void updateProgress(int percent) {
        progress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = progressPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        arcBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(arcBounds, 0, 360, false, trackPaint);
        canvas.drawArc(arcBounds, -90, 360f * progress / 100f, false, progressPaint);
        float baseline = arcBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(progress + "%", arcBounds.centerX(), baseline, textPaint);
    }
}
