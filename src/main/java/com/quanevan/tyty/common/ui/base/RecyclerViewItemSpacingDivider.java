package com.quanevan.tyty.common.ui.base;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal space between the items of a list, along the list's direction; optionally also before
 * the first item and after the last.
 */
public class RecyclerViewItemSpacingDivider extends RecyclerView.ItemDecoration {

    private final boolean vertical;
    private final int space;
    private final boolean includeStart;
    private final boolean includeEnd;

    public RecyclerViewItemSpacingDivider(int space) {
        this(true, space);
    }

    public RecyclerViewItemSpacingDivider(boolean vertical, int space) {
        this.vertical = vertical;
        this.space = space;
        this.includeStart = false;
        this.includeEnd = false;
    }

    /** A horizontal row of items, with space at its ends when includeStart / includeEnd are set. */
    public RecyclerViewItemSpacingDivider(int space, boolean includeStart, boolean includeEnd) {
        this.vertical = false;
        this.space = space;
        this.includeStart = includeStart;
        this.includeEnd = includeEnd;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        int before = position == 0 ? (includeStart ? space : 0) : 0;
        int after = position == count - 1 ? (includeEnd ? space : 0) : space;
        if (vertical) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }
}
