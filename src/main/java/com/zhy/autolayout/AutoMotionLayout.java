/*
 * A MotionLayout with the same hooks as the other auto layouts: AutoLayoutHelper.applyLayout runs
 * before each measure outside edit mode, and XML children get LayoutParams that parse their auto
 * attributes into an AutoLayoutInfo the helper can read through getAutoLayoutInfo.
 */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.device.AutoLayoutHelper;

public class AutoMotionLayout extends MotionLayout {

    private AutoLayoutHelper autoHelper = new AutoLayoutHelper(this);

    public AutoMotionLayout(Context context) {
        super(context);
    }

    public AutoMotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoMotionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Skipped in the layout preview, where isInEditMode is true, so the plain MotionLayout
        // measure runs there.
        if (!isInEditMode()) {
            autoHelper.applyLayout();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new AutoMotionLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Extends ConstraintLayout.LayoutParams, so constraint attributes keep working next to the
     * auto ones; its only constructor is the XML one, so info always comes from parseAttributes.
     */
    public static final class LayoutParams extends ConstraintLayout.LayoutParams implements AutoLayoutHelper.AutoLayoutParams {

        private AutoLayoutInfo info;

        @Override
        public AutoLayoutInfo getAutoLayoutInfo() {
            return info;
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            info = AutoLayoutHelper.parseAttributes(c, attrs);
        }

    }

}
