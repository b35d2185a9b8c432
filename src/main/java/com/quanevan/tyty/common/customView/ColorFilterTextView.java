/*
 * A TextView button that hands press and release visuals to ViewHelper and fires a click with a
 * sound only when the lift lands inside the area recorded at the last draw. Clickability lives in
 * a local flag that is checked at the start of each touch. On large screens, a layered background
 * passed to setBackgroundDrawable has its layers resized and repositioned from a fixed table
 * before it is applied.
 */
package com.quanevan.tyty.common.customView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ViewHelper;

import app.helper.ViewStyleHelper;

public class ColorFilterTextView extends AppCompatTextView {

    int measuredWidth;
    int measuredHeight;
    int layoutLeft;
    int layoutTop;
    int layoutRight;
    int layoutBottom;

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        // View-local hit area from the last onLayout; it is empty before the first draw, so early
        // lifts never click.
        contentRect.left = 0;
        contentRect.top = 0;
        contentRect.right = layoutRight - layoutLeft;
        contentRect.bottom = layoutBottom - layoutTop;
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

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Consumes the event without feedback when the view is disabled or setClickable(false) was
        // called.
        if (!isEnabled() || !clickable)
            return true;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewHelper.pressTextView(this);
                break;
            case MotionEvent.ACTION_UP:
                touchX = (int) event.getX();
                touchY = (int) event.getY();

                if (contentRect.contains(touchX, touchY)) {
                    performClick();
                    AppBootstrap.soundManager.playClick();
                }
            // Reached by fall-through from ACTION_UP, so both a lift and a cancel release the
            // pressed look.
            case MotionEvent.ACTION_CANCEL:
                ViewHelper.releaseView(this);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    boolean clickable = true;

    /**
     * 大屏设备上调整背景各图层的尺寸和位置
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        // LayerDrawable's per-layer size and inset setters need API 23, hence the version check.
        // The large-screen test also needs the context to be an Activity.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && getContext() instanceof Activity && ViewStyleHelper.isLargeScreen((Activity) getContext())
                && background instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) background;
            for (int i = 0; i < layerDrawable.getNumberOfLayers(); i++) {
                // Layers without a positive explicit height keep their own geometry.
                if (layerDrawable.getLayerHeight(i) <= 0) {
                    continue;
                }
                // The values are pixels from getLayerValue. For example, layer 3 becomes 27 wide
                // and 9 high, inset 42 from the left and 10 from the top.
                layerDrawable.setLayerWidth(i, getLayerValue("width", i));
                layerDrawable.setLayerHeight(i, getLayerValue("height", i));
                layerDrawable.setLayerInsetLeft(i, getLayerValue("left", i));
                layerDrawable.setLayerInsetTop(i, getLayerValue("top", i));
            }
        }
        super.setBackgroundDrawable(background);
    }

    /**
     * Fixed lookup by attribute name and layer index. Widths and left insets are set only for
     * layers 2 and 3 and are 0 for any other index. Height is 9 for every layer, and top is 10.5,
     * which the int cast truncates to 10. An unknown name yields 0.
     */
    private int getLayerValue(String attr, int layerResource) {
        float value = 0;
        switch (attr) {
            case "width":
                if (layerResource == 2) {
                    value = 9;
                } else if (layerResource == 3) {
                    value = 27;
                }
                break;
            case "height":
                value = 9;
                break;
            case "left":
                if (layerResource == 2) {
                    value = 28;
                } else if (layerResource == 3) {
                    value = 42;
                }
                break;
            case "top":
                value = 10.5f;
                break;
        }
        return (int) value;
    }

    @Override
    public void setClickable(boolean clickable) {
        // Overrides without calling super, so only this view's own touch check sees the flag.
        this.clickable = clickable;
    }

    private RectF contentRect = new RectF();

    // 抬起位置的x,y值
    protected int touchX;
    protected int touchY;

    public ColorFilterTextView(Context context) {
        this(context, null);
    }

    public ColorFilterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorFilterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
