/*
 * Radio button that reads a drawable and a gravity from XML attributes. In the portrait app it
 * shows that drawable, or a default one, as a 36-unit compound drawable on that side in place of
 * the button drawable; otherwise it uses a skinned button drawable. Its own touch handling gives
 * press feedback and a click sound on down, and performs a click on up only while enabled and
 * inside bounds recomputed on each draw. Text color follows the enabled state, or the checked
 * state once custom colors are set.
 */
package com.quanevan.tyty.common.customView.LayoutRadioButton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.RadioButton;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ViewHelper;

import app.device.SizeUtils;
import resource.SkinUtils;

public class CustomLayoutRadioButton extends RadioButton {

    private boolean useCustomTextColor;
    /**
     * Color resource ids for enabled and disabled text, resolved through SkinUtils in setEnabled.
     */
    private int[] defaultTextColors = new int[]{R.color.ls_color_gray ,R.color.text_button_disable_color};
    /**
     * Checked and unchecked colors used by setChecked; null until setCustomTextColor(int, int) is
     * called.
     */
    private int[] customTextColors;
    private int item;

    public CustomLayoutRadioButton(Context context) {
        this(context, null);
    }

    /**
     * Also creates the bounds rectangle, so it must run before the first onDraw or touch. The
     * button's tint list and tint mode are copied onto the compound drawable. A gravity other than
     * LEFT, RIGHT, TOP or BOTTOM sets no compound drawable, but the button drawable is still
     * cleared.
     */
    public void setupButtonDrawable(Context context, Drawable drawable, int gravity) {
        bounds = new RectF();
        if (AppBootstrap.isPortraitApp()) {
            if (drawable == null) {
                drawable = SkinUtils.getDrawable(R.drawable.ls_bg_rb_portrait);
            }
            int radioWidth = SizeUtils.scaleHeight(36);
            int radioHeight = SizeUtils.scaleHeight(36);
            drawable.setBounds(0, 0, radioWidth, radioHeight);
            drawable.setTintList(getButtonTintList());
            if (getButtonTintMode() != null) {
                drawable.setTintMode(getButtonTintMode());
            }
            if (gravity == Gravity.LEFT) {
                setCompoundDrawables(drawable, null, null, null);
            } else if (gravity == Gravity.RIGHT) {
                setCompoundDrawables(null, null, drawable, null);
            } else if (gravity == Gravity.TOP) {
                setCompoundDrawables(null, drawable, null, null);
            } else if (gravity == Gravity.BOTTOM) {
                setCompoundDrawables(null, null, null, drawable);
            }
            setCompoundDrawablePadding(SizeUtils.scaleHeight(20));
            setButtonDrawable(null);
        } else {
            setButtonDrawable(SkinUtils.getDrawable(R.drawable.ls_bg_rb));
        }
    }

    public CustomLayoutRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomLayoutRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomLayoutRadioButton);
        Drawable drawable = array.getDrawable(R.styleable.CustomLayoutRadioButton_button_drawable);
        // A missing gravity defaults to LEFT; a missing drawable arrives as null and is replaced
        // with the default in setupButtonDrawable.
        int gravity = array.getInt(R.styleable.CustomLayoutRadioButton_button_gravity, Gravity.LEFT);
        array.recycle();
        setupButtonDrawable(context, drawable, gravity);
    }

    private RectF bounds;

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds are this view's own size in local coordinates, taken from the last onLayout, so
        // they can be compared directly with MotionEvent coordinates in onTouchEvent.
        super.onDraw(canvas);
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = layoutRight - layoutLeft;
        bounds.bottom = layoutBottom - layoutTop;
    }

    int layoutLeft;
    int layoutTop;
    int layoutRight;
    int layoutBottom;
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.layoutLeft = left;
        this.layoutTop = top;
        this.layoutRight = right;
        this.layoutBottom = bottom;
    }

    int measuredWidth;
    int measuredHeight;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    int touchX;
    int touchY;
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A disabled button takes the touch without a press, a sound or a click.
                if (!isEnabled()) {
                    break;
                }
                ViewHelper.onPressed(this);
                AppBootstrap.soundManager.playClickSound();
                break;
            case MotionEvent.ACTION_UP:
                touchX = (int) ev.getX();
                touchY = (int) ev.getY();
                // A release outside the view, such as at x=-5 or past the right edge, gives no
                // click.
                if (isEnabled() && bounds.contains(touchX, touchY)) {
                    performClick();
                }
            // ACTION_UP falls through to this case, so press feedback is released after both a
            // lift and a cancel.
            case MotionEvent.ACTION_CANCEL:
                ViewHelper.onReleased(this);
                break;
        }
        return true;
    }

    @Override
    public void setBackground(Drawable background) {
        // A transparent button drawable replaces the indicator so it is not drawn over the new
        // background.
        setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.setBackground(background);
    }

    /**
     * 设置选中文字颜色
     */
    public void setCustomTextColor(int checkedDefault, int unCheckedDefault) {
        // The values go straight to setTextColor, so they must be color values, not resource ids.
        this.customTextColors = new int[]{checkedDefault, unCheckedDefault};
    }

    /**
     * Once custom colors are set, they override the text color on every check change; otherwise
     * the color is left as setEnabled last set it.
     */
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (customTextColors != null)
            setTextColor(checked ? customTextColors[0] : customTextColors[1]);
    }

    public void setCustomTextColor(boolean use) {
        useCustomTextColor = use;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The null check guards calls that arrive before field initializers run, such as from a
        // superclass constructor.
        if (defaultTextColors != null) {
            setTextColor(SkinUtils.getColor(enabled ? defaultTextColors[0] : defaultTextColors[1]));
        }
    }

    public int getItem() {
        return item;
    }
}
