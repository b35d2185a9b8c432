package com.quanevan.tyty.common.ui.base;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item spacing for a list: horizontal space on each side of an item and vertical space below it.
 */
public class CommonItemDivider extends RecyclerView.ItemDecoration {

    private final int horizontalSpace;
    private final int verticalSpace;

    public CommonItemDivider(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(horizontalSpace, 0, horizontalSpace, verticalSpace);
    }
}
