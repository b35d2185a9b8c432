// Replacement for the AutoLayout library's custom views (com.zhy.autolayout.custom), which no registry here serves: a NestedScrollView capped at a maximum height.
package com.zhy.autolayout.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView that grows with its content up to a maximum height, then scrolls.
 */
public class RNestedScrollView extends NestedScrollView {

    /** No cap while zero or less. */
    private int maxHeight;

    public RNestedScrollView(Context context) {
        super(context);
    }

    public RNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxHeight(int maxHeight) {
        if (this.maxHeight != maxHeight) {
            this.maxHeight = maxHeight;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int mode = View.MeasureSpec.getMode(heightMeasureSpec);
            int size = View.MeasureSpec.getSize(heightMeasureSpec);
            int limit = mode == View.MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(size, maxHeight);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(limit, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
