/*
 * Draws a round capture button whose look depends on one recording flag. An outer ring is always
 * drawn in the primary background color. Inside it, the view draws a filled circle in the same
 * color while idle, or a filled rounded square in the stress color while recording. setIsRecording
 * and setRecordingStop flip the flag and invalidate the view, so the next onDraw picks the inner
 * shape.
 */
package com.quanevan.tyty.inst.customView.MedialSelector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;

import resource.SkinUtils;

public class CaptureControllerView extends View {
    private Paint paint;
    /**
     * Static, so it is computed once when the class loads, and AppBootstrap.appRuntime must
     * already be set up by then. The same value sets the ring thickness, the square's inset (4×)
     * and its corner radius.
     */
    private final static int strokeWidth = AppBootstrap.appRuntime.dimenScaler.scaleX(10);
    private boolean recording ;

    public CaptureControllerView(Context context) {
        this(context,null);
    }

    public CaptureControllerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CaptureControllerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(SkinUtils.getColor(R.color.app_primary_bg_color));
        paint.setStyle(Paint.Style.STROKE);
        // The radius is half the width minus half the stroke, so the ring's outer edge touches the
        // view edge. For example, with width 200 and stroke 10 the radius is 95 and the stroke
        // covers 90 to 100 from the center.
        canvas.drawCircle(getMeasuredWidth()/2,getMeasuredHeight()/2,getMeasuredWidth()/2 - (strokeWidth/2),paint);
        if (recording){
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(SkinUtils.getColor(R.color.text_stress_color));
            // The square is inset by 4 strokes on every side. With a 200×200 view and stroke 10 it
            // spans 40 to 160, with corner radii of 10.
            canvas.drawRoundRect(new RectF(4*strokeWidth,4*strokeWidth,getMeasuredWidth() - 4*strokeWidth,getMeasuredHeight() - 4*strokeWidth)
                    ,strokeWidth,
                    strokeWidth,paint);

        }else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(SkinUtils.getColor(R.color.app_primary_bg_color));
            // The idle disc has a radius of half the width minus 2 strokes. With width 200 and
            // stroke 10 that is 80, which leaves a 10px gap inside the ring's inner edge at 90.
            canvas.drawCircle(getMeasuredWidth()/2,getMeasuredHeight()/2,getMeasuredWidth()/2- 2*strokeWidth,paint);
        }
    }

    public void setIsRecording(){

        recording =true;
        invalidate();
    }

    public void setRecordingStop(){
        recording = false;
        invalidate();
    }
}
