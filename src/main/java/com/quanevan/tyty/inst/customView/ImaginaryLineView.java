/*
 * Draws one dashed stroke from the top-left corner. The stroke runs along the top edge when the
 * view is wider than tall, and down the left edge otherwise. onSizeChanged stores the laid-out
 * size that onDraw reads. initPaint sets up an anti-aliased red stroke with a 4-on, 2-off dash.
 * setLineAttribute replaces the color, width and dash pattern, then calls invalidate.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.device.SizeUtils;

/**
 * 需要设置宽高，match或固定值。根据宽高的长度来选择水平或垂直分割线
 */
public class ImaginaryLineView extends View {

    private int color = Color.RED;

    private Paint paint;
    private Path path;
    private PathEffect pathEffect;
    private int width;
    private int height;
    private Context context;

    public ImaginaryLineView(Context context) {
        super(context, null);
        this.context = context;
        initPaint();
    }

    public ImaginaryLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, -1);
        this.context = context;
        initPaint();
    }

    public ImaginaryLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
    }

    private void initPaint() {

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(SizeUtils.scaleHeight(1));
        path = new Path();
        // The array alternates on and off lengths in pixels. Phase 0 starts the line with an "on"
        // segment.
        pathEffect = new DashPathEffect(new float[]{4, 2}, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        path.moveTo(0, 0);
        // A square view (width equal to height) takes the vertical branch. Before the first layout
        // both sizes are 0, so the path has zero length.
        if (width > height) {
            path.lineTo(width, 0); // 水平虚线
        } else {
            path.lineTo(0, height); // 垂直虚线
        }
        paint.setPathEffect(pathEffect);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;

    }

    public void setLineAttribute(int color, float strokeWidth, float[] float2s) {
        // A color of 0 falls back to the red field value, so fully transparent black cannot be set
        // here. In the same way, a stroke width of 0 becomes 1 and a null pattern becomes 4 on, 2
        // off.
        color = color == 0 ? this.color : color;
        strokeWidth = strokeWidth == 0 ? 1 : strokeWidth;
        float2s = float2s == null ? new float[]{4, 2} : float2s;
        pathEffect = new DashPathEffect(float2s, 0);
        // The stroke width is scaled through SizeUtils.scaleHeightF, so callers pass design units
        // rather than raw pixels.
        paint.setStrokeWidth(SizeUtils.scaleHeightF(strokeWidth));
        paint.setColor(color);
        invalidate();
    }
}
