/*
 * A relative layout that measures its children normally, keeps the resulting width, and then sets
 * its own height from one child's measured height plus a scaled constant.
 */
package com.quanevan.tyty.inst.ui.LearnWord;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.zhy.autolayout.AutoRelativeLayout;

public class CutViewParent extends AutoRelativeLayout {
    public CutViewParent(Context context) {
        super(context);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height is taken from the third child plus a fixed scaled offset
        int height = getChildAt(2).getMeasuredHeight() + AppBootstrap.appRuntime.dimenScaler.scaleX(168);

        // The computed height is set directly, without applying the limits in heightMeasureSpec.
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    public CutViewParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CutViewParent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
