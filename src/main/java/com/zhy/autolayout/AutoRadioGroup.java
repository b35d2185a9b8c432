/*
 * A RadioGroup that runs AutoLayoutHelper.applyLayout before each measure outside edit mode and
 * gives XML children LayoutParams carrying the auto attributes parsed from their XML. Only the
 * context and context-plus-attrs constructors exist.
 */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import app.device.AutoLayoutHelper;

public class AutoRadioGroup extends RadioGroup {
    private AutoLayoutHelper autoHelper = new AutoLayoutHelper(this);

    public AutoRadioGroup(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // applyLayout comes before super.onMeasure so its changes are in place for this pass.
        if (!isInEditMode()) {
            autoHelper.applyLayout();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public AutoRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new AutoRadioGroup.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public static class LayoutParams extends RadioGroup.LayoutParams implements AutoLayoutHelper.AutoLayoutParams {

        private AutoLayoutInfo info;

        @Override
        public AutoLayoutInfo getAutoLayoutInfo() {
            return info;
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            // Reads the same AttributeSet that RadioGroup.LayoutParams used for the standard
            // attributes, so one XML tag feeds both.
            info = AutoLayoutHelper.parseAttributes(c, attrs);
        }

    }

}
