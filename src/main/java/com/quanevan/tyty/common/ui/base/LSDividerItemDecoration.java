package com.quanevan.tyty.common.ui.base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing between list items. Mode 0 leaves size pixels of space after each item; mode 1 also
 * draws a line of the given colour in that space. configure() turns it into the gaps of a grid
 * row of spanCount items.
 */
public class LSDividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int MODE_SPACE = 0;
    public static final int MODE_LINE = 1;

    private final int mode;
    private final int size;
    private final Paint paint = new Paint();
    private int spanCount = 1;
    private boolean includeStart;
    private boolean includeEnd;
    private boolean vertical = true;

    public LSDividerItemDecoration(int mode, int size, int color) {
        this.mode = mode;
        this.size = size;
        paint.setColor(color);
    }

    /**
     * Lays the items out as rows of spanCount, with a gap before the first and after the last
     * item of a row when includeStart and includeEnd are set; horizontal gaps run between columns
     * unless vertical is set.
     */
    public void configure(int spanCount, boolean includeStart, boolean includeEnd, boolean vertical) {
        this.spanCount = Math.max(1, spanCount);
        this.includeStart = includeStart;
        this.includeEnd = includeEnd;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (spanCount <= 1) {
            if (vertical) {
                outRect.set(0, 0, 0, size);
            } else {
                outRect.set(0, 0, size, 0);
            }
            return;
        }
        int column = position % spanCount;
        int start = includeStart ? size : 0;
        int total = start + (includeEnd ? size : 0) + (spanCount - 1) * size;
        int left = start + column * size - column * total / spanCount;
        int right = (column + 1) * total / spanCount - start - column * size;
        outRect.set(left, 0, right, size);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (mode != MODE_LINE || size <= 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (vertical) {
                canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            } else {
                canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
