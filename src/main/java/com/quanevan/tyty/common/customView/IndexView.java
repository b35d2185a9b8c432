/*
 * Draws a centered piece of text, usually a number, over a circle background drawable taken from
 * the skin. The paint and text bounds are rebuilt on every draw from the current text, size and
 * color.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.quanevan.tyty.common.R;

import app.device.SizeUtils;
import resource.SkinUtils;

/**
 * 显示圆圈中的数字
 */
public class IndexView extends View {

    private String  text;        //圆圈中心的文本
    private Paint paint;
    private Rect textBounds;    // 文字所占的像素大小
    private float textSize;     // 字号
    private int textColor;

    public IndexView(Context context) {
        this(context, null);
    }

    public IndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.IndexView, defStyleAttr, 0);
        text = a.getString(R.styleable.IndexView_indexText);
        // When the attribute is absent, the default 17 is returned as is, in pixels. onDraw then
        // scales the value through SizeUtils.
        textSize = a.getDimension(R.styleable.IndexView_indexSize, 17);
        a.recycle();
        this.setBackground(SkinUtils.getDrawable(R.drawable.ls_bg_three_circle));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(SizeUtils.scaleWidth((int) textSize));
        // Zero means no color was set, so the skin's primary background color is used instead. A
        // color whose int value is 0 therefore cannot be chosen.
        if (textColor == 0) {
            paint.setColor(SkinUtils.getColor(R.color.app_primary_bg_color));
        } else {
            paint.setColor(textColor);
        }
        // Null text gets empty bounds and draws nothing.
        if (text == null) {
            textBounds = new Rect(0,0,0,0);
        } else {
            textBounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), textBounds);
        }
        Paint outerPaint = new Paint();
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setAntiAlias(true);
        outerPaint.setColor(SkinUtils.getColor(R.color.normal_borderColor));
        outerPaint.setStrokeWidth(Math.min(getWidth(), getHeight()) / 10);
        Paint whitePaint = new Paint();
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setAntiAlias(true);
        whitePaint.setColor(SkinUtils.getColor(R.color.button_stress_bgColor));
        int radius = (getWidth() / 2 > getHeight() / 2 ? getHeight() : getWidth()) / 2;
        if (text != null) {
            // Centering uses integer math: x = width/2 - boundsWidth/2 - bounds.left and y =
            // height/2 + boundsHeight/2. Example: a 100-pixel-wide view with bounds width 40 and
            // left 2 gives x = 50 - 20 - 2 = 28.
            canvas.drawText(text, getWidth() / 2 - textBounds.width() / 2 - textBounds.left, getHeight() / 2
                     + textBounds.height() / 2, paint);
        }
        super.onDraw(canvas);
    }

    public void setText(String text) {
        this.text = text;
        this.invalidate();
    }

    public void setText(int number) {
        this.text = String.valueOf(number);
        // 调用invalidate之后会调用到onDraw
        this.invalidate();
    }

    public void setTextSize(int textSize){
        // There is no invalidate here, so a new size shows only on the next redraw.
        this.textSize = (float) textSize;
    }
    public void setTextColor(int color){
     this.textColor = color;
     this.invalidate();
    }
}
