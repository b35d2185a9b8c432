/*
 * An ImageView that can draw a centred white text label over its image, can skip drawing the
 * image, and handles its own touch feedback. Layout bounds saved in onLayout become a view-local
 * hit rectangle on each onDraw. onTouchEvent fires a click only when the lift lands inside that
 * rectangle, so no click fires before the first draw. On a size change, the label's text size is
 * chosen from the view's smaller side. Press and release states, and every image or background
 * swap, go through ViewHelper so the mask state is reapplied.
 */
package com.quanevan.tyty.common.customView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ViewHelper;

import app.device.SizeUtils;

/**
 * 蒙版图片
 */

public class ColorFiltImageView extends ImageView {

    /**
     * When false, onDraw skips the ImageView drawing and paints only the label.
     */
    public boolean drawImage = true;
    protected RectF contentRect = new RectF();
    protected Rect textBounds = new Rect();
    /**
     * Raw sizes taken from the measure specs, not the measured result that onSizeChanged reads.
     */
    int measuredWidth;
    int measuredHeight;
    /**
     * Parent-relative bounds from the last onLayout, turned into contentRect on each draw.
     */
    int layoutLeft;
    int layoutTop;
    int layoutRight;
    int layoutBottom;
    protected int touchX;  // 抬起位置的x值
    protected int touchY;  // 抬起位置的y值
    private String text;
    private boolean hasAudio = true;
    /**
     * Starts at 30 and keeps its last value when the smaller side is larger than every band in
     * onSizeChanged.
     */
    private float textSize = 30;

    public ColorFiltImageView(Context context) {
        this(context, null);
    }


    private Paint textPaint = new Paint();

    public void clearText() {
        text = null;
        invalidate();
    }

    //画文字
    protected void drawText(Canvas canvas) {
        if (!TextUtils.isEmpty(text)) {
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            // The bounds top is negative above the baseline, so this is the offset of the glyphs'
            // vertical midpoint. For example, top -22 and bottom 6 give -8, and in a 100px-tall
            // view the baseline lands at 50 + 8 = 58, which centres the ink.
            float fontHeight = (textBounds.top + textBounds.bottom) / 2.0f;
            // The paint is centre-aligned, so this x is the middle of the view rather than a left
            // edge.
            float baselineX = getWidth() / 2.0f;
            float baselineY = getHeight() / 2.0f - fontHeight;
            canvas.drawText(text, baselineX, baselineY, textPaint);
        }
    }

    protected void updateContentRect() {
        // The origin is 0,0 because MotionEvent.getX and getY are view-local; only the size comes
        // from the layout bounds.
        contentRect.left = 0;
        contentRect.top = 0;
        contentRect.right = layoutRight - layoutLeft;
        contentRect.bottom = layoutBottom - layoutTop;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawImage) {
            super.onDraw(canvas);
        }

        updateContentRect();
        drawText(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.layoutLeft = left;
        this.layoutTop = top;
        this.layoutRight = right;
        this.layoutBottom = bottom;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //设置文字大小
        float width = Math.min(getMeasuredWidth(), getMeasuredHeight());
        // The bands are tested in order on the smaller measured side, so the first bound it fits
        // wins. For example, a 60px side in the first band gives 60 / 75 * 30 = 24. A side past
        // four times the base bound matches no band and keeps the previous size.
        if (width <= SizeUtils.scaleWidth(60)) {
            textSize = width / 75.0f * 30;
        } else if (width <= SizeUtils.scaleWidth(75)) {
            textSize = AppBootstrap.appRuntime.dimenScaler.scaleX(getResources().getDimensionPixelOffset(R.dimen.font_size_t4));
        } else if (width <= SizeUtils.scaleWidth(60) * 2) {
            textSize = width / 75.0f * 20;
        } else if (width <= SizeUtils.scaleWidth(60) * 3) {
            textSize = width / 75.0f * 15;
        } else if (width <= SizeUtils.scaleWidth(60) * 4) {
            textSize = width / 75.0f * 10;
        }
        textPaint.setTextSize(textSize);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when not clickable lets the gesture pass to the parent without press
        // feedback.
        if (!isClickable()) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewHelper.pressView(this);
                break;
            case MotionEvent.ACTION_UP:
                //touch声音
                if (hasAudio && AppBootstrap.soundManager != null) {
                    AppBootstrap.soundManager.playClick();
                }
                // The lift point is in view coordinates and is kept in the protected fields for
                // subclasses.
                touchX = (int) event.getX();
                touchY = (int) event.getY();

                // A lift that slides outside the drawn area releases without clicking.
                if (contentRect.contains(touchX, touchY)) {
                    performClick();
                }
            // ACTION_UP has no break and falls into this case, so both a lift and a cancel restore
            // the unpressed look.
            case MotionEvent.ACTION_CANCEL:
                ViewHelper.refreshView(this);
                break;
        }
        // Consuming every event, including DOWN, keeps the rest of the gesture coming to this
        // view.
        return true;
    }

    /**
     * Overload taking a flag: fading sets half opacity, otherwise the view is fully opaque.
     */
    public void setAlpha(boolean isFade) {
        if (isFade) {
            setAlpha(0.5f);
        } else {
            setAlpha(1f);
        }
    }

    @Override
    public void setBackground(Drawable background) {
        // Refreshing before and after the platform setter reapplies the mask state around the new
        // drawable; the other background and image setters do the same.
        ViewHelper.refreshView(this);
        super.setBackground(background);
        ViewHelper.refreshView(this);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        ViewHelper.refreshView(this);
        super.setBackgroundDrawable(background);
        ViewHelper.refreshView(this);
    }

    @Override
    public void setBackgroundResource(int resid) {
        ViewHelper.refreshView(this);
        super.setBackgroundResource(resid);
        ViewHelper.refreshView(this);
    }


    @Override
    public void setClickable(boolean clickable) {
        // Besides the click flag, this also toggles the enabled state, touch focus and alpha, so a
        // non-clickable view is dimmed to 0.5.
        super.setClickable(clickable);
        if (!clickable) {
            setEnabled(false);
            setFocusableInTouchMode(false);
            this.setAlpha(0.5f);
        } else {
            setEnabled(true);
            setFocusableInTouchMode(true);
            this.setAlpha(1f);
        }
    }

    /**
     * Same enable and focus toggling as setClickable, but alpha is left as it is.
     */
    public void setClickableNoAlpha(boolean clickable) {
        super.setClickable(clickable);
        if (!clickable) {
            setEnabled(false);
            setFocusableInTouchMode(false);
        } else {
            setEnabled(true);
            setFocusableInTouchMode(true);
        }
    }

    /**
     * Toggles the same three states but always resets alpha to 1, even when disabling.
     */
    public void setClickableWithOutAlpha(boolean clickable) {
        super.setClickable(clickable);
        setEnabled(clickable);
        setFocusableInTouchMode(clickable);
        setAlpha(1f);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        ViewHelper.refreshView(this);
        super.setImageDrawable(drawable);
        ViewHelper.refreshView(this);
    }

    @Override
    public void setImageResource(int resId) {
        ViewHelper.refreshView(this);
        super.setImageResource(resId);
        ViewHelper.refreshView(this);
    }

    public ColorFiltImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorFiltImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The field initializer has already built textPaint; here it gets the starting size of 30,
        // white colour and centre alignment, which matches the centred x in drawText.
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor("#ffffff"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStrokeWidth(8f);
    }

    /**
     * 刷新蒙版状态
     */
    public void refreshView() {
        ViewHelper.refreshView(this);
    }

    public void setText(String text) {
        // Only invalidates. The size set in onSizeChanged is reused, and a null or empty string
        // draws nothing.
        this.text = text;
        invalidate();
    }

    /**
     * 是否有点击声音。
     */
    public void setHasAudio(boolean hasAudio) {
        // Only affects the lift sound, which also needs AppBootstrap.soundManager to be non-null.
        this.hasAudio = hasAudio;
    }
}
