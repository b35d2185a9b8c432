/*
 * Draws a rectangular outline in the text_warming_good color that follows the view's bounds. The
 * paint, with a stroke width scaled from 4 units, is set up once in the constructor, and onDraw
 * only strokes the rectangle.
 */
package com.quanevan.tyty.inst.customView.MedialSelector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;

import resource.SkinUtils;

public class RectView extends View {
    private Paint paint;
    /**
     * Static, so it is computed when the class loads and needs AppBootstrap.appRuntime ready by
     * then.
     */
    private static final int borderWidth = AppBootstrap.appRuntime.dimenScaler.scaleX(4);

    public RectView(Context context) {
        this(context,null);
    }

    public RectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(SkinUtils.getColor(R.color.text_warming_good));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Insetting by half the stroke keeps the whole line inside the view. With width 100 and
        // border 4, the rectangle runs from 2 to 98 and the stroke covers 0 to 100. An odd border
        // rounds the inset down through integer division.
        canvas.drawRect(borderWidth/2,borderWidth/2,getMeasuredWidth() - borderWidth/2,getMeasuredHeight() - borderWidth/2,paint);
    }
}
