package com.quanevan.tyty.common.ui.base;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps of the given pixels between the cells of a grid (half a gap on each side of every cell).
 */
public class RecycleGridDivider extends RecyclerView.ItemDecoration {
    private final int space;

    public RecycleGridDivider(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int half = space / 2;
        outRect.set(half, half, half, half);
    }
}
