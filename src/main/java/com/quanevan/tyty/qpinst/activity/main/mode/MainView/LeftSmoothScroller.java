package com.quanevan.tyty.qpinst.activity.main.mode.MainView;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Scrolls a list until the target item sits at its start (left) edge, as the home page's area tabs do.
 */
public class LeftSmoothScroller extends LinearSmoothScroller {

    public LeftSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
