/*
 * Draws a filled circle, a progress ring around it and centered percent text. Attributes read in
 * the constructor set the circle radius, ring width and colors, and the paints are built from them
 * once. onDraw recomputes the center from the current size on every pass. setProgress stores a
 * value out of max (100) and requests a redraw, which sweeps the ring clockwise from the top and
 * reformats the text.
 */
package com.quanevan.tyty.common.customView.LoadingDialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quanevan.tyty.common.R;
import resource.SkinUtils;

/**
 * 下载动画
 */
public class TasksCompletedView extends View {
    private float strokeWidth;
    private int centerX;
    private int centerY;
    private float radius;// 半径（内圆）
    private float arcRadius;// (圆环)
    private Paint fillPaint;
    private Paint ringPaint;
    private Paint textPaint;
    private int circleColor;
    private int ringColor;
    private float progress;
    private int max = 100;
    private float textWidth;
    private float textHeight;
    public TasksCompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取自定义的属性
        this.readAttributes(context, attrs);
        this.initPaints();
    }

    /**
     * 读取自定义属性
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TasksCompletedView, 0, 0);
        // getDimension returns pixels; without these attributes the radius is 80 and the stroke
        // 10, and both colors are opaque white.
        radius = typedArray.getDimension(R.styleable.TasksCompletedView_radius, 80);
        strokeWidth = typedArray.getDimension(R.styleable.TasksCompletedView_strokeWidth, 10);
        circleColor = typedArray.getColor(R.styleable.TasksCompletedView_circleColor, 0xFFFFFFFF);
        ringColor = typedArray.getColor(R.styleable.TasksCompletedView_ringColor, 0xFFFFFFFF);
        typedArray.recycle();
        // Centers the stroke at radius plus half its width, so its inner edge meets the filled
        // circle: 80 + 10 / 2 = 85 gives a ring from 80 to 90.
        arcRadius = radius + strokeWidth / 2;
    }

    private void initPaints() {// 初始化画笔
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(circleColor);
        fillPaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setARGB(255, 255, 255, 255);
        // Text size is half the radius, 40 for the default 80.
        textPaint.setTextSize(radius / 2);

        // 文字描画领域
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Full line height from ascent to descent; onDraw offsets the baseline by a quarter of it
        // to center the text vertically.
        textHeight = (int)Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        //底部填充颜色
        canvas.drawCircle(centerX, centerY, radius, fillPaint);

        //画圆（按照进度）
        if (this.progress >= 0) {
            // A negative progress skips this block and leaves only the filled circle.
            RectF oval = new RectF();
            oval.left = centerX - arcRadius;
            oval.top = centerY - arcRadius;
            // Equals centerX + arcRadius, making the bounds a square of side 2 × arcRadius around
            // the center.
            oval.right = centerX - arcRadius + arcRadius * 2;
            oval.bottom = centerY - arcRadius + arcRadius * 2;
            // Starts at -90° (12 o'clock) and sweeps clockwise by progress / max × 360, so 25 of
            // 100 draws a quarter ring of 90°.
            canvas.drawArc(oval, -90, ((float) progress / max) * 360, false, ringPaint); //根据进度画圆弧

            //画文字
            String dynamicString;
            // Below 1 shows progressTexts[0], 1 to under 10 the rounded value, and above 99.99
            // "100%". Otherwise 0.01 is added before rounding, so 42.495 prints "43%" where it
            // alone would print "42%".
            if (progress < 1) {
                dynamicString = progressTexts[0];
            } else if (progress < 10) {
                dynamicString = String.format("%.0f%%", progress);
            } else if (progress > 99.99) {
                dynamicString = "100%";
            } else {
                dynamicString = String.format("%.0f%%", progress + 0.01d);
            }
            // Measured on each draw so the text stays horizontally centered whatever its length.
            textWidth = textPaint.measureText(dynamicString, 0, dynamicString.length());
            canvas.drawText(dynamicString, centerX - textWidth / 2, centerY + textHeight / 4, textPaint);
       }
    }

    /**
     * 设置进度，调用postInvalidate()能在非UI线程刷新
     */
    public void setProgress(float progress) {
        // Stored as given, in units of max; a value at or above max sweeps 360° or more, which
        // Canvas draws as a full ring.
        this.progress = progress;
        // 刷新界面
        this.postInvalidate();
    }

    /**
     * Index 0 is shown below 1; setProgressText replaces the array, which must keep at least one
     * entry.
     */
    private String[] progressTexts = new String[]{
            SkinUtils.getString(R.string.description_jzz),
            SkinUtils.getString(R.string.description_load_finish)
    };

    public void setProgressText(String[] progressTexts){
        this.progressTexts = progressTexts;
    }
}
