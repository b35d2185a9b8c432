/*
 * A HorizontalScrollView that, after the base handling, passes every scroll-position change to one
 * optional HorizontalScrollListener set through setScrollViewListener.
 */
package com.quanevan.tyty.inst.ui.user.info.study;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import app.report.HorizontalScrollListener;

public class MyHorizontalScrollView extends HorizontalScrollView {

    private HorizontalScrollListener scrollListener = null;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener gets this view and the new and old offsets; with no listener set, scrolling
        // works as in the base view.
        if (scrollListener != null) scrollListener.onScrollChanged(this, l, t, oldl, oldt);
    }

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces any earlier listener; passing null stops the forwarding.
     */
    public void setScrollViewListener(HorizontalScrollListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }
}
