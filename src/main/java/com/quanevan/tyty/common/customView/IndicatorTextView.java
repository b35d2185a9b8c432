/*
 * A text view that, while selected, draws a small rounded bar centered along its bottom edge in
 * the skin's theme color, and redraws whenever its selected state changes.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.quanevan.tyty.common.R;

import app.device.SizeUtils;
import resource.SkinUtils;

public class IndicatorTextView extends AppCompatTextView {
    private Paint indicatorPaint;
    private int indicatorColor = SkinUtils.getColor(R.color.ls_new_color_theme);
    /**
     * Field initializers run after the superclass constructor, so getResources() already has the
     * context here.
     */
    private float indicatorWidth = SizeUtils.scaleHeightF(getResources().getDimension(R.dimen.indicator_width));
    private float indicatorLeft;
    private float indicatorRight;
    int indicatorOffset = SizeUtils.scaleHeight(4);

    public IndicatorTextView(Context context) {
        super(context);
    }

    public IndicatorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isSelected()) {
            // The canvas arrives shifted by the scroll offset. Undoing the shift keeps the bar
            // fixed to the view's bounds when the text scrolls.
            canvas.translate(getScrollX(), 0);

            float top = getMeasuredHeight() - indicatorOffset;
            float bottom = getMeasuredHeight();
            // Example: a 200-wide view with a 40-pixel bar gives left 80 and right 120. The bar is
            // indicatorOffset high, so a radius of half that rounds its ends fully.
            indicatorLeft = (getMeasuredWidth() - indicatorWidth) / 2;
            indicatorRight = indicatorLeft + indicatorWidth;

            RectF rectF = new RectF(indicatorLeft, top, indicatorRight, bottom);

            float radius = (bottom - top) / 2;
            canvas.drawRoundRect(rectF, radius, radius, indicatorPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The paint is created only here, so the bar can be drawn only once the view has been
        // sized.
        indicatorPaint = new Paint();
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(indicatorColor);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }
}
