package com.quanevan.tyty.common.customView.AutoFitView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text view whose text shrinks to fit its width and lines, through an AutofitHelper.
 */
public class AutofitTextView extends TextView implements AutofitHelper.OnTextSizeChangeListener {

    private AutofitHelper autofitHelper;

    public AutofitTextView(Context context) {
        this(context, null);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        autofitHelper = AutofitHelper.create(this, attrs, defStyleAttr).addOnTextSizeChangeListener(this);
    }

    public AutofitHelper getAutofitHelper() {
        return autofitHelper;
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Null while the superclass constructor runs.
        if (autofitHelper != null) {
            autofitHelper.setTextSize(unit, size);
        }
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        if (autofitHelper != null) {
            autofitHelper.setMaxLines(lines);
        }
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        if (autofitHelper != null) {
            autofitHelper.setMaxLines(maxLines);
        }
    }

    public boolean isSizeToFit() {
        return autofitHelper.isSizeToFit();
    }

    public void setSizeToFit() {
        setSizeToFit(true);
    }

    public void setSizeToFit(boolean sizeToFit) {
        autofitHelper.setSizeToFit(sizeToFit);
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

    @Override
    public void onTextSizeChange(float textSize, float oldTextSize) {
    }
}
