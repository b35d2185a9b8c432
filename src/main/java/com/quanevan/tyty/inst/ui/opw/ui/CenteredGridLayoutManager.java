package com.quanevan.tyty.inst.ui.opw.ui;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical grid whose items, when they don't fill one row, sit in the middle of the row instead
 * of at its start. Fuller grids lay out as a plain GridLayoutManager.
 */
public class CenteredGridLayoutManager extends GridLayoutManager {

    public CenteredGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        int count = getItemCount();
        if (count == 0 || count >= getSpanCount() || getChildCount() == 0) {
            return;
        }
        int left = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            left = Math.min(left, getDecoratedLeft(child));
            right = Math.max(right, getDecoratedRight(child));
        }
        if (left > right) {
            return;
        }
        int space = getWidth() - getPaddingLeft() - getPaddingRight();
        int offset = getPaddingLeft() + (space - (right - left)) / 2 - left;
        if (offset != 0) {
            offsetChildrenHorizontal(offset);
        }
    }
}
