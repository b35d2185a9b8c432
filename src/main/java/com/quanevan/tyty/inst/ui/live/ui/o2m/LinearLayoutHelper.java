/*
 * Places every child in a single row of equal-width cells that fill the host's full height. Each
 * child is measured exactly, and the cells are kept in childRects for layoutChildren to apply.
 * measureLayout records the size and rebuilds the cells, and layoutChildren has to run after it
 * for the same children.
 */
package com.quanevan.tyty.inst.ui.live.ui.o2m;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import app.device.SizeUtils;

public class LinearLayoutHelper {

    private ViewGroup container;
    private int spacing = SizeUtils.scaleWidth(2);
    private SparseArray<Rect> childRects = new SparseArray<>();
    private int[] measuredSize = new int[2];
    private int maxColumnCount;

    public LinearLayoutHelper(ViewGroup container, int maxColumnCount) {
        this.container = container;
        this.maxColumnCount = maxColumnCount;
    }

    /**
     * When the children fit within maxColumnCount, cells keep the width they would have in a full
     * row and the group is centered. For example, width 700, spacing 2 and seven columns give w =
     * 98, and three children get a left offset of (700 - 298) / 2 = 201. With more children, the
     * cells shrink to fill the row instead.
     */
    private void arrangeChildren() {

        int childCount = container.getChildCount();
        int height = measuredSize[1];

        int leftpadding = 0;
        int w = 0;
        if (childCount <= maxColumnCount) {
            w = (measuredSize[0] - spacing * (maxColumnCount - 1)) / maxColumnCount;
            leftpadding = (measuredSize[0] - (childCount * w + spacing * (childCount - 1))) / 2;
        } else {
            // For example, eight children at width 700 give (700 - 16) / 8 = 85.
            w = (measuredSize[0] - spacing * childCount) / childCount;
        }

        int nextLeft = leftpadding;

        for (int i = 0; i < childCount; i++) {
            int childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
            int childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            container.getChildAt(i).measure(childWidthMeasureSpec, childHeightMeasureSpec);

            childRects.put(i, new Rect(nextLeft, 0, nextLeft + w, height));
            nextLeft += spacing + w;
        }
    }


    protected int[] measureLayout(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);

        if (widthMode == View.MeasureSpec.UNSPECIFIED) {// Ignoring unspecified measure modes.
            return measuredSize;
        }

        measuredSize[0] = View.MeasureSpec.getSize(widthMeasureSpec);
        measuredSize[1] = View.MeasureSpec.getSize(heightMeasureSpec);

        arrangeChildren();
        return measuredSize;
    }

    protected void layoutChildren(boolean changed, int l, int t, int r, int b) {

        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            Rect rect = childRects.get(i);
            // The first child with no stored cell ends the pass, and later children stay
            // unpositioned.
            if (rect == null) {
                // Happens when onLayoutChild index is bigger than our stored rects.
                return;
            }
            child.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }
}
