// Replacement for the AutoLayout library (com.zhy.autolayout), which no registry here serves: the AutoLinearLayout that scales its children's design-pixel sizes to the screen through app.device.AutoLayoutHelper.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.device.AutoLayoutHelper;

/**
 * A LinearLayout whose children's sizes, given in design pixels in XML, are scaled to the screen
 * before each measuring pass (see AutoLayoutHelper).
 */
public class AutoLinearLayout extends LinearLayout {

    private final AutoLayoutHelper autoHelper = new AutoLayoutHelper(this);

    public AutoLinearLayout(Context context) {
        super(context);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isInEditMode()) {
            autoHelper.applyLayout();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Params read from XML carry the parsed AutoLayoutInfo; params made in code carry none,
     * unless copied from params that do (the copy shares the info).
     */
    public static class LayoutParams extends LinearLayout.LayoutParams implements AutoLayoutHelper.AutoLayoutParams {

        private AutoLayoutInfo info;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            info = AutoLayoutHelper.parseAttributes(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, float weight) {
            super(width, height, weight);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super(source);
            info = source.info;
        }

        @Override
        public AutoLayoutInfo getAutoLayoutInfo() {
            return info;
        }
    }
}
