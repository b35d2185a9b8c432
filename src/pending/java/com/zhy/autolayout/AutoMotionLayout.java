package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.device.a_2;

/**
 * MotionLayout variant. Children get LayoutParams whose auto info is parsed from their XML
 * attributes.
 */
public class AutoMotionLayout extends MotionLayout {

    private a_2 autoHelper = new a_2(this);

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
        if (!isInEditMode()) {
            // Runs before super.onMeasure, except in the editor preview.
            autoHelper.a();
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
     * Only the XML constructor exists, so these params are always built from attributes.
     */
    public static final class LayoutParams extends ConstraintLayout.LayoutParams implements a_2.a_3 {

        private AutoLayoutInfo info;

        @Override
        public AutoLayoutInfo a() {
            return info;
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            info = a_2.b(c, attrs);
        }

    }

}
