// Replacement for the AutoLayout library (com.zhy.autolayout), which no registry here serves: the AutoRelativeLayout that scales its children's design-pixel sizes to the screen through app.device.AutoLayoutHelper.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.device.AutoLayoutHelper;

/**
 * A RelativeLayout whose children's sizes, given in design pixels in XML, are scaled to the screen
 * before each measuring pass (see AutoLayoutHelper).
 */
public class AutoRelativeLayout extends RelativeLayout {

    private final AutoLayoutHelper autoHelper = new AutoLayoutHelper(this);

    public AutoRelativeLayout(Context context) {
        super(context);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isInEditMode()) {
            autoHelper.applyLayout();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Public here, so that a view placed in this layout can ask for its drawing order.
     */
    @Override
    public void setChildrenDrawingOrderEnabled(boolean enabled) {
        super.setChildrenDrawingOrderEnabled(enabled);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Params read from XML carry the parsed AutoLayoutInfo; params made in code carry none,
     * unless copied from params that do (the copy shares the info).
     */
    public static class LayoutParams extends RelativeLayout.LayoutParams implements AutoLayoutHelper.AutoLayoutParams {

        private AutoLayoutInfo info;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            info = AutoLayoutHelper.parseAttributes(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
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

        /**
         * Sets the width and the height, in design pixels, that the layout scales. Does nothing
         * when the params carry no info or the XML gave no such size.
         */
        public void b(int width, int height) {
            if (info == null) return;
            info.f(width);
            info.c(height);
        }
    }
}
