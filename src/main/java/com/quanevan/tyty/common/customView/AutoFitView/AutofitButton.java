/*
 * A Button that hands its text sizing to an AutofitHelper, which every constructor creates through
 * initAutofit. Line-count and text-size changes reach the Button first and are then forwarded to
 * the helper. The min, max, precision and size-to-fit accessors delegate straight to the helper.
 * The button registers itself as the helper's size-change listener.
 */
package com.quanevan.tyty.common.customView.AutoFitView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

public class AutofitButton extends Button implements AutofitHelper.OnTextSizeChangeListener{
    private AutofitHelper autofitHelper;

    public AutofitButton(Context context) {
        super(context);

        initAutofit(context, null, 0);
    }

    public AutofitButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAutofit(context, attrs, 0);
    }

    public AutofitButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAutofit(context, attrs, defStyleAttr);
    }

    private void initAutofit(Context context, AttributeSet attrs, int defStyleAttr) {
        // The field stores the value returned by addOnTextSizeChangeListener, which is chained
        // onto the result of create.
        autofitHelper = AutofitHelper.create(this, attrs, defStyleAttr).addOnTextSizeChangeListener(this);
    }

    public AutofitHelper getAutofitHelper() {
        return autofitHelper;
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        // The superclass constructor can call this override before initAutofit has assigned
        // autofitHelper, so the null check keeps that early call from failing.
        if (autofitHelper != null) {
            autofitHelper.setMaxLines(lines);
        }
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        // This uses the same null guard as setLines, and both methods feed the helper's
        // setMaxLines.
        if (autofitHelper != null) {
            autofitHelper.setMaxLines(maxLines);
        }
    }

    public float getMaxTextSize() {
        return autofitHelper.getMaxTextSize();
    }

    public void setMaxTextSize(float size) {
        autofitHelper.setMaxTextSize(size);
    }

    public void setMaxTextSize(int unit, float size) {
        autofitHelper.setMaxTextSize(unit, size);
    }

    public float getMinTextSize() {
        return autofitHelper.getMinTextSize();
    }

    /**
     * This int overload always uses scaled pixels, so setMinTextSize(12) asks the helper for 12sp.
     */
    public void setMinTextSize(int minTextSize) {
        autofitHelper.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, minTextSize);
    }

    public void setMinTextSize(int unit, float size) {
        autofitHelper.setMinTextSize(unit, size);
    }

    public float getPrecision() {
        return autofitHelper.getPrecision();
    }

    public void setPrecision(float precision) {
        autofitHelper.setPrecision(precision);
    }

    public void setSizeToFit() {
        setSizeToFit(true);
    }

    public void setSizeToFit(boolean sizeToFit) {
        autofitHelper.setSizeToFit(sizeToFit);
    }

    @Override public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (autofitHelper != null) {
            autofitHelper.setTextSize(unit, size);
        }
    }

    @Override
    public void onTextSizeChange(float textSize, float oldTextSize) {

    }

}
