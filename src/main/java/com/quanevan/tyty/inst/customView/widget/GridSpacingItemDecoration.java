package com.quanevan.tyty.inst.customView.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal gaps between the cells of a grid of spanCount columns; with includeEdge the outer edges
 * get the same gap. Rows are apart by the same gap unless withSpacing gives them another.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;
    private int rowSpacing;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.rowSpacing = spacing;
    }

    /** The gap between rows (and, with includeEdge, above the first and below the last row). */
    public GridSpacingItemDecoration withSpacing(int rowSpacing) {
        this.rowSpacing = rowSpacing;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) return;
        int column = position % spanCount;
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = rowSpacing;
            }
            outRect.bottom = rowSpacing;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = rowSpacing;
            }
        }
    }
}
