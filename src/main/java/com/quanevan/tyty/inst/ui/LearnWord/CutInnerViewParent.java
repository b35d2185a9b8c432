/*
 * A linear layout that measures its children normally, keeps the resulting width, and then
 * replaces its own height with a total built from two of its children.
 */
package com.quanevan.tyty.inst.ui.LearnWord;

import android.content.Context;
import android.util.AttributeSet;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.zhy.autolayout.AutoLinearLayout;

public class CutInnerViewParent extends AutoLinearLayout {
    public CutInnerViewParent(Context context) {
        super(context);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height is taken from the sixth and eighth children plus a fixed scaled offset
        int height = getChildAt(5).getMeasuredHeight() + getChildAt(7).getMeasuredHeight() + AppBootstrap.appRuntime.dimenScaler.scaleX(748);

        // The computed height is set directly, so the height limits in heightMeasureSpec are not
        // applied to it.
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    public CutInnerViewParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CutInnerViewParent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
