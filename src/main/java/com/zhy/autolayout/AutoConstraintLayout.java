/*
 * A ConstraintLayout that runs AutoLayoutHelper.applyLayout before each measure outside edit mode
 * and builds its XML children's params as its own LayoutParams, which parse auto attributes into
 * an AutoLayoutInfo. The params also carry setters that push pixel values into that info: b into
 * margin-left entries, c into margin-top entries, d into width then height. A separate flag lets
 * the layout take every touch event away from its children.
 */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.device.AutoLayoutHelper;

public class AutoConstraintLayout extends ConstraintLayout {

    private AutoLayoutHelper autoHelper = new AutoLayoutHelper(this);

    /**
     * Defaults to false; while setIntercept(true) holds, children receive no touch events.
     */
    private boolean intercept;

    public AutoConstraintLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (intercept) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    public AutoConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
        return new AutoConstraintLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public static final class LayoutParams extends ConstraintLayout.LayoutParams implements AutoLayoutHelper.AutoLayoutParams {

        /**
         * Stays null when the params come from the width/height constructor, so getAutoLayoutInfo
         * can return null and b, c and d then do nothing.
         */
        private AutoLayoutInfo info;

        @Override
        public AutoLayoutInfo getAutoLayoutInfo() {
            return info;
        }

        public LayoutParams(LayoutParams source) {
            super(source);
            // Shares the source's AutoLayoutInfo object rather than copying it, so later changes
            // through either params affect both.
            info = source.info;
        }

        public void b(int value) {
            if (info == null) return;
            info.d(value);
        }

        public void c(int value) {
            if (info == null) return;
            info.e(value);
        }

        /**
         * first becomes the pixel value of the first WidthAttr and second that of the first
         * HeightAttr; with neither attribute present, nothing changes.
         */
        public void d(int first, int second) {
            if (info == null) return;
            info.f(first);
            info.c(second);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            info = AutoLayoutHelper.parseAttributes(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }


    }

}
