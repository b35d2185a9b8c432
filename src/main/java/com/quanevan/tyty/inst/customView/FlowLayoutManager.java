package com.quanevan.tyty.inst.customView;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the items of a RecyclerView out like words in a paragraph: left to right, each at its own
 * measured size, starting a new line when the next one does not fit. Scrolls vertically when the lines
 * are taller than the list.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    private int verticalOffset;
    private int contentHeight;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        if (getItemCount() == 0) {
            verticalOffset = 0;
            contentHeight = 0;
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int width = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int height = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            if (x + width > right && x > left) {
                x = left;
                y += lineHeight;
                lineHeight = 0;
            }
            layoutDecoratedWithMargins(child, x, y - verticalOffset, x + width, y + height - verticalOffset);
            x += width;
            lineHeight = Math.max(lineHeight, height);
        }
        contentHeight = y + lineHeight + getPaddingBottom();
        int laidOutOffset = verticalOffset;
        verticalOffset = Math.max(0, Math.min(verticalOffset, contentHeight - getHeight()));
        offsetChildrenVertical(laidOutOffset - verticalOffset);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, contentHeight - getHeight());
        int target = Math.max(0, Math.min(verticalOffset + dy, maxOffset));
        int consumed = target - verticalOffset;
        verticalOffset = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
