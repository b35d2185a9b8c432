package com.quanevan.tyty.common.manager;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A linear layout manager whose smooth scroll brings the target item to the middle of the list.
 */
public class CenterLayoutManager extends LinearLayoutManager {
    /** The smooth scroll's speed: milliseconds a scroll takes per inch. */
    private float millisecondsPerInch = 25f;

    /** A vertical list whose smooth scroll runs at the given milliseconds per inch. */
    public CenterLayoutManager(Context context, float millisecondsPerInch) {
        super(context);
        this.millisecondsPerInch = millisecondsPerInch;
    }

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /** Scrolls smoothly until the item at position stands in the middle of recyclerView. */
    public void scrollToCenter(RecyclerView recyclerView, int position) {
        smoothScrollToPosition(recyclerView, new RecyclerView.State(), position);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return millisecondsPerInch / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
