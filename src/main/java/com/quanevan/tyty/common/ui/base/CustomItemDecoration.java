package com.quanevan.tyty.common.ui.base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A line of the given height and colour between the rows of a vertical list, inset from the left
 * and right edges. showFirst adds a line above the first row, showLast one below the last row.
 */
public class CustomItemDecoration extends RecyclerView.ItemDecoration {

    private final int dividerHeight;
    private final int insetLeft;
    private final int insetRight;
    private final boolean showFirst;
    private final boolean showLast;
    private final Paint paint = new Paint();

    public CustomItemDecoration(int dividerHeight, int insetLeft, int insetRight, boolean showFirst, boolean showLast, int color) {
        this.dividerHeight = dividerHeight;
        this.insetLeft = insetLeft;
        this.insetRight = insetRight;
        this.showFirst = showFirst;
        this.showLast = showLast;
        paint.setColor(color);
    }

    private boolean isLast(RecyclerView parent, int position) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        return adapter == null || position == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int top = position == 0 && showFirst ? dividerHeight : 0;
        int bottom = isLast(parent, position) && !showLast ? 0 : dividerHeight;
        outRect.set(0, top, 0, bottom);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (dividerHeight <= 0) {
            return;
        }
        int left = parent.getPaddingLeft() + insetLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - insetRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (position == 0 && showFirst) {
                canvas.drawRect(left, child.getTop() - dividerHeight, right, child.getTop(), paint);
            }
            if (!isLast(parent, position) || showLast) {
                canvas.drawRect(left, child.getBottom(), right, child.getBottom() + dividerHeight, paint);
            }
        }
    }
}
