package com.quanevan.tyty.common.customView.percent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.percentlayout.widget.PercentLayoutHelper;

/**
 * A LinearLayout whose children may take a share of its width or height (their LayoutParams'
 * percent info, 0 to 1), as PercentRelativeLayout does for a relative one. Children without a
 * share keep their own size.
 */
public class PercentLinearLayout extends LinearLayout {

    public PercentLinearLayout(Context context) {
        super(context);
    }

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof LayoutParams) {
                PercentLayoutHelper.PercentLayoutInfo info = ((LayoutParams) params).percentInfo;
                if (info.widthPercent > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                    params.width = Math.round(width * info.widthPercent);
                }
                if (info.heightPercent > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                    params.height = Math.round(height * info.heightPercent);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        LinearLayout.LayoutParams base = super.generateDefaultLayoutParams();
        return new LayoutParams(base.width, base.height);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LinearLayout.LayoutParams) {
            return new LayoutParams((LinearLayout.LayoutParams) p);
        }
        return new LayoutParams(p.width, p.height);
    }

    /** A child's layout parameters with its share of the layout's size. */
    public static class LayoutParams extends LinearLayout.LayoutParams {

        public final PercentLayoutHelper.PercentLayoutInfo percentInfo = new PercentLayoutHelper.PercentLayoutInfo();

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /** Keeps the weight, gravity and margins of the given parameters. */
        public LayoutParams(LinearLayout.LayoutParams source) {
            super(source);
        }
    }
}
