package com.quanevan.tyty.common.customView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.Button;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ViewHelper;

/**
 * Button whose pressed feedback is a colour filter: darkened while down, restored on lift or
 * cancel, with the click sound and the click only for a lift inside the button.
 */
public class ColorFiltButton extends Button {

    /**
     * The selected state, as set by setSelected; callers read it under these names.
     */
    public boolean selectedFlag;
    public boolean selectedState;
    public boolean selected;
    public boolean checked;

    protected RectF contentRect = new RectF();
    protected int touchX;
    protected int touchY;
    private boolean hasAudio = true;
    /**
     * When set, a press fades the button to 20% alpha instead of the colour filter.
     */
    private boolean clickAlpha20;
    private boolean sizeToFit;
    private int minTextSizePx = -1;
    private int maxTextSizePx = -1;

    public ColorFiltButton(Context context) {
        this(context, null);
        // Made in code, it sizes to its text and padding, as its makers expect (a landscape header sets its own
        // minimum width): not to the theme's Button minimum width.
        setMinWidth(0);
        setMinimumWidth(0);
    }

    public ColorFiltButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorFiltButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        contentRect.set(0, 0, w, h);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !isClickable()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (clickAlpha20) {
                    setAlpha(0.2f);
                } else {
                    ViewHelper.pressView(this);
                }
                break;
            case MotionEvent.ACTION_UP:
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                if (contentRect.contains(touchX, touchY)) {
                    if (hasAudio && AppBootstrap.soundManager != null) {
                        AppBootstrap.soundManager.playClick();
                    }
                    performClick();
                }
                // No break: an up also restores the resting look.
            case MotionEvent.ACTION_CANCEL:
                if (clickAlpha20) {
                    setAlpha(1f);
                }
                ViewHelper.refreshView(this);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);
        selectedFlag = selectedState = selected = checked = isSelected;
        refreshColorFilter();
    }

    /**
     * Whether a click plays the click sound.
     */
    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public void setClickAlpha20(boolean clickAlpha20) {
        this.clickAlpha20 = clickAlpha20;
    }

    /**
     * Clickable and enabled together; a button that can't be clicked is shown at half alpha.
     */
    public void setCanClickable(boolean clickable) {
        setClickableNoAlpha(clickable);
        setAlpha(clickable ? 1f : 0.5f);
    }

    public void setCustomEnable(boolean enable) {
        setCanClickable(enable);
    }

    /**
     * Clickable and enabled together, leaving the alpha as it is.
     */
    public void setClickableNoAlpha(boolean clickable) {
        super.setClickable(clickable);
        setEnabled(clickable);
        setFocusableInTouchMode(clickable);
    }

    /**
     * Clickable and enabled together, always at full alpha.
     */
    public void setCanClickableWithoutAlpha(boolean clickable) {
        setClickableNoAlpha(clickable);
        setAlpha(1f);
    }

    /**
     * true sets alpha 0.5, false sets alpha 1.
     */
    public void setAlpha(boolean isFade) {
        setAlpha(isFade ? 0.5f : 1f);
    }

    public void setDark(boolean isDark) {
        setAlpha(isDark);
    }

    /**
     * Fits the text to the button between the sizes given by setMinTextSize and setMaxTextSize.
     */
    public void setSizeToFit(boolean sizeToFit) {
        this.sizeToFit = sizeToFit;
        applyAutoSize();
    }

    public void setMaxTextSize(int unit, float size) {
        maxTextSizePx = (int) TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        applyAutoSize();
    }

    public void setMinTextSize(int unit, float size) {
        minTextSizePx = (int) TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        applyAutoSize();
    }

    private void applyAutoSize() {
        if (!sizeToFit) {
            setAutoSizeTextTypeWithDefaults(AUTO_SIZE_TEXT_TYPE_NONE);
            return;
        }
        int max = maxTextSizePx > 0 ? maxTextSizePx : (int) getTextSize();
        int min = minTextSizePx > 0 ? Math.min(minTextSizePx, max - 1) : Math.max(1, max / 2);
        setAutoSizeTextTypeUniformWithConfiguration(min, max, 1, TypedValue.COMPLEX_UNIT_PX);
    }

    /**
     * Clears the pressed filter, restoring the resting look.
     */
    public void refreshColorFilter() {
        ViewHelper.refreshView(this);
    }

    public void refreshState() {
        refreshColorFilter();
    }

    public void refreshFilter() {
        refreshColorFilter();
    }

    public void updateColorFilter() {
        refreshColorFilter();
    }

    public void refreshColor() {
        refreshColorFilter();
    }

    public void applyFilter() {
        refreshColorFilter();
    }

    public void refreshStyle() {
        refreshColorFilter();
    }

    public void updateState() {
        refreshColorFilter();
    }

    public void clearColorFilter() {
        refreshColorFilter();
    }

    public void applyColorFilter() {
        refreshColorFilter();
    }

    public void updateColor() {
        refreshColorFilter();
    }

    public void refresh() {
        refreshColorFilter();
    }

    public void updateStyle() {
        refreshColorFilter();
    }

    public void resetState() {
        refreshColorFilter();
    }

    public void reset() {
        refreshColorFilter();
    }

    public void highlight() {
        refreshColorFilter();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        refreshColorFilter();
    }
}
