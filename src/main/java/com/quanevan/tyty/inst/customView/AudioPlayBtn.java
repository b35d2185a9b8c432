/*
 * Playback button that draws a sound-wave sign and animates it while audio plays. The sign is a
 * small dot with a middle and an outer arc, each spanning 32 degrees either side of the rightward
 * direction, spaced by a scaled radius. onPlayStart starts a Timer that steps frameIndex through
 * 0, 1 and 2 every 500 ms. onDraw shows the dot plus both arcs on frame 0, the dot alone on frame
 * 1 and the dot with the middle arc on frame 2. onPlayEnd stops the timer and resets to frame 0,
 * so at rest both arcs show. The timer thread and the UI share frameIndex and timer under a lock
 * on the button.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.ePlayAudioActionType;
import com.quanevan.tyty.inst.ui.homework.custom.PlayAudioListener;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import resource.SkinUtils;

/**
 * 录音播放按钮
 */
public class AudioPlayBtn extends ColorFiltButton implements PlayAudioListener{

    private int strokeWidth;
    private Paint paint;

    /**
     * 话筒旁边声波开始角度
     */
    private int startAngle;


    /**
     * 话筒旁边声波扫过角度
     */
    private int sweepAngle;

    /**
     * 外层圆弧距离内层圆弧半径
     */
    private int radius;

    public AudioPlayBtn(Context context) {
        this(context, null);
    }


    public AudioPlayBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public AudioPlayBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Stroke and spacing go through the app's dimension scaler, Y for the stroke and X for the
        // spacing.
        strokeWidth = AppBootstrap.appRuntime.dimenScaler.scaleY(6);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(SkinUtils.getColor(R.color.app_primary_bg_color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        startAngle = -32;
        // -32 with a sweep of 64 spans -32 to +32 degrees; Android measures angles clockwise from
        // 3 o'clock, so the arcs open to the right.
        sweepAngle = Math.abs(startAngle) * 2;
        radius = AppBootstrap.appRuntime.dimenScaler.scaleX(11);

    }

    private int frameCount = 3;
    /**
     * volatile because the timer thread writes these and onDraw reads them on the UI thread.
     */
    private volatile int frameIndex = 0;
    private volatile Timer timer;

    @Override
    public void onPlayStart() {

        // A second start cancels the running timer first, so only one timer ticks.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // current is captured so a tick from a cancelled timer that still fires sees timer changed
        // and does nothing.
        final Timer current = new Timer();
        timer = current;
        current.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (AudioPlayBtn.this) {
                    if (timer != current) {
                        return;
                    }
                    frameIndex++;
                    // Cycles 0, 1, 2, 0; the first tick comes at once, so a start from frame 0
                    // shows frame 1 straight away.
                    frameIndex %= frameCount;
                }
                // postInvalidate because the tick runs on the timer thread.
                postInvalidate();
            }
        }, new Date(), 500);
    }

    @Override
    public void onPlayMessage(String message) {

    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Everything is centered at half the height on both axes. Example: height 60, stroke 6 and
        // radius 11 give center 30, a dot box of 27 to 33, a middle box of 16 to 44 and an outer
        // box of 5 to 55.
        int center = this.getMeasuredHeight() / 2;
        int innerLeft = center - strokeWidth / 2;
        int innerRight = center + strokeWidth / 2;


        int centerRight = center + (strokeWidth / 2 + radius);
        int centerLeft = center - (strokeWidth / 2 + radius);
        int outerRight = center + (strokeWidth / 2 + radius + radius);
        int outerLeft = center - (strokeWidth / 2 + radius + radius);

        //画外层圆弧
        if (frameIndex == 0) {
            RectF outerRect = new RectF(outerLeft, outerLeft, outerRight, outerRight);
            canvas.drawArc(outerRect, startAngle, sweepAngle, false, paint);
        }

        //画内层圆弧
        RectF innerRect = new RectF(innerLeft, innerLeft, innerRight, innerRight);
        // A full circle whose box is one stroke wide, drawn with that stroke, so it shows as a
        // solid dot.
        canvas.drawArc(innerRect, 0, 360, false, paint);

        //画中层圆弧
        if (frameIndex == 0 || frameIndex == 2) {
            RectF centerRect = new RectF(centerLeft, centerLeft, centerRight, centerRight);
            canvas.drawArc(centerRect, startAngle, sweepAngle, false, paint);
        }


    }

    @Override
    public void onPlayStop() {

    }

    @Override
    public void onPlayEnd(ePlayAudioActionType type) {
        // Takes the same lock as the tick, so once it leaves, any later tick finds timer changed
        // and frameIndex stays 0.
        synchronized (this) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            frameIndex = 0;
        }
        invalidate();
    }
}
