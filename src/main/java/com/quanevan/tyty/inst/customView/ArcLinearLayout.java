/*
 * Linear layout that paints its own rounded rectangle behind its children: a fill of bgColor and,
 * when borderColor is not 0, an outline in that color, both with corner radii scaled through
 * SizeUtils. setBgColor makes the plain background and dividers transparent so only this shape
 * shows, and also sets the border to the skin's button color.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import app.device.SizeUtils;

import resource.SkinUtils;

public class ArcLinearLayout extends AutoLinearLayout {

    /**
     * 0 is fully transparent, so the fill shows nothing until setBgColor is called.
     */
    private int bgColor = 0;// 背景颜色
    private int borderColor = 0;// 矩形边框颜色

    public ArcLinearLayout(Context context) {
        this(context, null);
    }

    public ArcLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(bgColor);

        // 背景矩形范围
        RectF rectF = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // 绘制矩形背景
        canvas.drawRoundRect(rectF, SizeUtils.scaleHeight(10), SizeUtils.scaleWidth(10), paint);

        // 0 means no outline; setBgColor always sets a skin color, so after it the outline is
        // drawn.
        if (borderColor != 0) {

            // 矩形边框
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setColor(borderColor);

            // 矩形边框范围
            rectF = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
            // 绘制矩形边框
            canvas.drawRoundRect(rectF, SizeUtils.scaleHeight(10), SizeUtils.scaleWidth(10), paint);
        }

        // Called after the shapes so the layout's own drawing lands on top of them.
        super.onDraw(canvas);
    }

    public void setBgColor(int cssColor) {
        //设置布局背景
        this.setDividerDrawable(new ColorDrawable(Color.TRANSPARENT));
        bgColor = cssColor;
        // The view background is drawn before onDraw; making it transparent lets what lies behind
        // show past the rounded corners.
        setBackgroundColor(Color.TRANSPARENT);
        setBounderColor(SkinUtils.getColor(R.color.button_top_rect_bgColor));
    }

    public void setBounderColor(int cssColor) {
        borderColor = cssColor;
        // invalidate also redraws the new bgColor set just before in setBgColor.
        invalidate();
    }
}
