/*
 * Builds grid-like rows for the host ViewGroup's children based only on how many there are. It
 * measures each child at exactly its cell size and stores the cell rectangles keyed by child
 * index. The host calls measureLayout from onMeasure, which records the available size in
 * measuredSize and rebuilds the rectangles. layoutChildren, called from onLayout, then places each
 * child at its stored rectangle, so it has to follow a measure made with the same children.
 */
package com.quanevan.tyty.inst.ui.live.ui.o2m;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import app.device.SizeUtils;

public class FlexLayoutHelper {

    private ViewGroup container;
    private int spacingH = SizeUtils.scaleWidth(4);
    private int spacingV = SizeUtils.scaleWidth(4);
    /**
     * Cell rectangles keyed by child index; each arrange overwrites entries but never removes
     * them, so indexes past the current count can still hold older rectangles.
     */
    private SparseArray<Rect> childRects = new SparseArray<>();
    private int[] measuredSize = new int[2];

    public FlexLayoutHelper(ViewGroup container) {
        this.container = container;
    }

    /**
     * Lays out one row of size equal-width cells starting at child startIndex; col is the number
     * of rows the height is split into, and rowIndex picks the row. Example: width 1000, spacingH
     * 8, size 3 gives w = (1000 - 16) / 3 = 328, so cells start at 0, 336 and 672.
     */
    private void arrangeChildren(int col, int rowIndex, int startIndex, int size) {

        for (int i = 0; i < size; i++) {
            Rect itemRect = new Rect();

            int w = (measuredSize[0] - (size - 1) * spacingH) / size;
            int h = (measuredSize[1] - (col - 1) * spacingV) / col;
            itemRect.left = i * w + (i * spacingH);
            itemRect.top = rowIndex * h + ((rowIndex) * spacingV);

            itemRect.right = itemRect.left + w;
            itemRect.bottom = itemRect.top + h;
            int index = startIndex + i;

            measureChild(index, w, h);
            childRects.put(index, itemRect);
        }
    }

    /**
     * One child gets a centered half-width, half-height cell, two sit side by side and vertically
     * centered, and three put one centered on top with two below. Four to eight children split
     * into two rows with count / 2 on top, so five gives 2 over 3.
     */
    private void arrangeByChildCount() {
        if (container.getChildCount() == 1) {
            int w = computeItemWidth();
            int h = computeItemHeight();

            int l = (measuredSize[0] - w) / 2;
            int t = (measuredSize[1] - h) / 2;
            measureChild(0, w, h);
            childRects.put(0, new Rect(l, t, w + l, h + t));
        } else if (container.getChildCount() == 2) {
            int w = computeItemWidth();
            int h = computeItemHeight();

            int t = (measuredSize[1] - h) / 2;
            int b = t + h;
            childRects.put(0, new Rect(0, t, w, b));
            childRects.put(1, new Rect(w + (spacingH), t, measuredSize[0], b));

            measureChild(0, w, h);
            measureChild(1, w, h);
        } else if (container.getChildCount() == 3) {
            int w = computeItemWidth();
            int h = computeItemHeight();

            int l = (measuredSize[0] - w) / 2;

            childRects.put(0, new Rect(l, 0, l + w, h));

            childRects.put(1, new Rect(0, (h) + (spacingV), w, measuredSize[1]));
            childRects.put(2, new Rect(w + (spacingH), (h) + (spacingV), measuredSize[0], measuredSize[1]));

            measureChild(0, w, h);
            measureChild(1, w, h);
            measureChild(2, w, h);
        } else if (container.getChildCount() < 9) {
            int col1Size = (container.getChildCount() / 2);
            int col2Size = container.getChildCount() - col1Size;

            arrangeChildren(2, 0, 0, col1Size);
            arrangeChildren(2, 1, col1Size, col2Size);

        } else {

            // Nine or more children use three rows of three or four cells: leftAddSize rows of
            // three come first, then leftCount3 rows of four. Nine gives 3 + 0 rows, ten gives 2 +
            // 1 and eleven 1 + 2. Twelve is special-cased to 0 + 3, since 3 - 12 % 3 would give 3.
            int leftAddSize = 0;
            if (container.getChildCount() == 12) {

            } else {
                leftAddSize = 3 - container.getChildCount() % 3;
            }

            int leftCount3 = 0;
            if (container.getChildCount() == 12) {
                leftCount3 = 3;
            } else {
                leftCount3 = container.getChildCount() % 3;
            }

            int curViewPosition = 0;
            for (int i = 0; i < leftAddSize; i++) {
                arrangeChildren(3, curViewPosition + i, 3 * i, 3);
            }

            curViewPosition += leftAddSize;

            for (int i = 0; i < leftCount3; i++) {
                // Rows of four start after the 3 * leftAddSize children already placed in rows of
                // three.
                arrangeChildren(3, curViewPosition + i, leftAddSize * 3 + 4 * i, 4);
            }

        }
    }

    private void measureChild(int index, int w, int h) {
        View view = container.getChildAt(index);
        int childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
        view.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }


    protected int[] measureLayout(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);

        // With an unspecified width, the last size is returned unchanged and no rectangles are
        // rebuilt; before any accepted pass that size is 0 by 0.
        if (widthMode == View.MeasureSpec.UNSPECIFIED) {// Ignoring unspecified measure modes.
            return measuredSize;
        }

        measuredSize[0] = View.MeasureSpec.getSize(widthMeasureSpec);
        measuredSize[1] = View.MeasureSpec.getSize(heightMeasureSpec);

        arrangeByChildCount();
        return measuredSize;
    }

    protected void layoutChildren(boolean changed, int l, int t, int r, int b) {

        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            Rect rect = childRects.get(i);
            // Stops at the first child without a rectangle, so that child and every later one stay
            // unpositioned.
            if (rect == null) {
                // Happens when onLayoutChild index is bigger than our stored rects.
                return;
            }
            child.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    /**
     * Half the width after one horizontal gap, used by the one-, two- and three-child cases; for
     * example, 1000 wide with a gap of 8 gives 496.
     */
    private int computeItemWidth() {
        return (measuredSize[0] - spacingH) / 2;
    }


    private int computeItemHeight() {
        return (measuredSize[1] - spacingV) / 2;
    }
}
