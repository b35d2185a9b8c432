/*
 * Sets vertical offsets for RecyclerView items so spacing appears only around the items between
 * the first and the last.
 */
package com.quanevan.tyty.inst.ui.opw.items;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class EqualSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // itemCount is the total number of items in the adapter.
        int itemCount = state.getItemCount();
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        // Example with three items: item 0 and item 2 get no offset, and item 1 gets spacing above
        // and below. The first item's bottom and the last item's top keep the zero set by super.
        if (childAdapterPosition == 0) {
            outRect.top = 0;
        } else if (childAdapterPosition == (itemCount - 1)) {
            outRect.bottom = 0;
        } else {
            outRect.top = spacing;
            outRect.bottom = spacing;
        }
    }
}
