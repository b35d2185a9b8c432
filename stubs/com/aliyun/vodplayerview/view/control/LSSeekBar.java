// Stand-in for Aliyun's VOD player-view demo module: its seek bar, a line with the played part in another color and a thumb.
package com.aliyun.vodplayerview.view.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Dragging along the bar changes the progress and tells the OnSeekBarChangeListener; a tap
 * (press and release in place) also tells the OnClickProgressListener where it landed.
 */
public class LSSeekBar extends View {

    public interface OnSeekBarChangeListener {
        void onStartTrackingTouch(LSSeekBar seekBar);

        void onProgressChanged(LSSeekBar seekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(LSSeekBar seekBar);
    }

    public interface OnClickProgressListener {
        void onClickProgress(int progress);
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;
    private boolean touchEnabled = true;
    private boolean moved;
    private float downX;
    private OnSeekBarChangeListener seekBarChangeListener;
    private OnClickProgressListener clickProgressListener;

    public LSSeekBar(Context context) {
        this(context, null);
    }

    public LSSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LSSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setColor(0x55FFFFFF);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFFFFB831);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMax(int max) {
        this.max = Math.max(0, max);
        if (progress > this.max) {
            progress = this.max;
        }
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int value, boolean fromUser) {
        int clamped = Math.max(0, Math.min(max, value));
        if (clamped != progress) {
            progress = clamped;
            invalidate();
            if (seekBarChangeListener != null) {
                seekBarChangeListener.onProgressChanged(this, progress, fromUser);
            }
        }
    }

    /** The color of the played part and of the thumb. */
    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /** The color of the line behind. */
    public void setProgressLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setToutchEnable(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.seekBarChangeListener = listener;
    }

    public void setOnClickProgressListener(OnClickProgressListener listener) {
        this.clickProgressListener = listener;
    }

    private int progressAt(float x) {
        float left = getPaddingLeft() + getHeight() / 2f;
        float right = getWidth() - getPaddingRight() - getHeight() / 2f;
        if (right <= left) {
            return progress;
        }
        float fraction = Math.max(0f, Math.min(1f, (x - left) / (right - left)));
        return Math.round(fraction * max);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                moved = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (seekBarChangeListener != null) {
                    seekBarChangeListener.onStartTrackingTouch(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > 2) {
                    moved = true;
                }
                setProgress(progressAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setProgress(progressAt(event.getX()), true);
                if (!moved && clickProgressListener != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    clickProgressListener.onClickProgress(progress);
                }
                if (seekBarChangeListener != null) {
                    seekBarChangeListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        float radius = getHeight() / 2f;
        float left = getPaddingLeft() + radius;
        float right = getWidth() - getPaddingRight() - radius;
        if (right <= left) {
            return;
        }
        float stroke = Math.max(2f, getHeight() / 6f);
        linePaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        float x = max > 0 ? left + (right - left) * progress / max : left;
        canvas.drawLine(left, cy, right, cy, linePaint);
        canvas.drawLine(left, cy, x, cy, progressPaint);
        canvas.drawCircle(x, cy, radius * 0.8f, progressPaint);
    }
}
