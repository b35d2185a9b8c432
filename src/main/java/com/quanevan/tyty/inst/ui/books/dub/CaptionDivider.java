/*
 * Adds a fixed gap above the first item and below the last item of a RecyclerView, and gives every
 * other item zero vertical offset.
 */
package com.quanevan.tyty.inst.ui.books.dub;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CaptionDivider  extends RecyclerView.ItemDecoration {
    private int edgeSpacing;
    private int itemCount;

    public CaptionDivider() {
    }

    public CaptionDivider(int edgeSpacing) {
        this.edgeSpacing = edgeSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // The item count is read from the state on every call, so the last-item test follows
        // changes in list size; with a single item the first branch wins and only the top gap is
        // added.
        itemCount = state.getItemCount();
        if (position == 0) {
            // 首个 item 顶部加上 spacing
            outRect.top = edgeSpacing;
            outRect.bottom = 0;
        } else if (position == itemCount - 1) {
            // 最后一个 item 底部加上 spacing
            outRect.top = 0;
            outRect.bottom = edgeSpacing;
        } else {
            outRect.top = 0;
            outRect.bottom = 0;
        }
    }
}
