/*
 * A TextView that acts as a coloured text button. It shows a flag colour while pressed, returns to
 * a resting colour on release or cancel, and fires a click with a sound only when the lift lands
 * inside the area recorded at the last draw. The resting colour is white or the stress colour
 * depending on useWhite, and a disabled view turns gray. Clickability is tracked in its own flag
 * rather than the platform one.
 */
package com.quanevan.tyty.common.customView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;

import resource.SkinUtils;

public class ColorFiltTextView extends TextView {


    int measuredWidth;
    int measuredHeight;
    int layoutLeft;
    int layoutTop;
    int layoutRight;
    int layoutBottom;

    /**
     * Resolved once when the class loads and shared by every instance.
     */
    private static final int stressColor = SkinUtils.getColor(R.color.text_stress_color);
    private static final int whiteColor = SkinUtils.getColor(R.color.white);

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        // The view-local hit area is rebuilt on each draw from the onLayout bounds; until the
        // first draw it is empty, so no lift counts as inside.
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

        // A disabled or non-clickable view still consumes the event, so the parent does not get it
        // either, but nothing changes.
        if (!isEnabled() || !clickable)
            return true;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setTextColor(SkinUtils.getColor(R.color.text_flag_color));
                break;
            case MotionEvent.ACTION_UP:
                touchX = (int) event.getX();
                touchY = (int) event.getY();

                if (contentRect.contains(touchX, touchY)) {
                    performClick();
                    AppBootstrap.soundManager.playClick();
                }
            // Also reached by fall-through from ACTION_UP, so both release and cancel restore the
            // resting colour.
            case MotionEvent.ACTION_CANCEL:
                setTextColor(useWhite ? whiteColor : stressColor);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabling restores the resting colour, white when useWhite is set.
        setTextColor(enabled ? (useWhite ? whiteColor : stressColor) : SkinUtils.getColor(R.color.ls_color_gray));
    }

    boolean clickable = true;

    @Override
    public void setClickable(boolean clickable) {
        // Does not call super, so the platform clickable state stays as it was; only onTouchEvent
        // reads this flag.
        this.clickable = clickable;
    }

    // 恢复默认文字颜色
    public void setTextColorDefault() {
        // Sets the stress colour even when useWhite is set.
        setTextColor(stressColor);
    }

    // 是否使用白色
    private boolean useWhite = false;

    public void setmUseWhite(boolean m) {
        useWhite = m;
        // Applies at once, so the new resting colour shows without waiting for a touch.
        setTextColor(useWhite ? whiteColor : stressColor);
    }

    // 抬起位置的x,y值
    protected int touchX;
    protected int touchY;

    private RectF contentRect = new RectF();

    public ColorFiltTextView(Context context) {
        this(context, null);
    }

    public ColorFiltTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // useWhite is still false at this point, so a new view starts in the stress colour.
        setTextColor(useWhite ? whiteColor : stressColor);
    }

    public ColorFiltTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(useWhite ? whiteColor : stressColor);
    }
}
