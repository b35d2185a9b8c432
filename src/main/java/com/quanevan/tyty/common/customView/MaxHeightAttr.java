package com.quanevan.tyty.common.customView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ho.AutoAttr;

public final class MaxHeightAttr {

    /**
     * Scales the view's own max height, given in design pixels, to the screen: by the screen's
     * width when base is 0, by its height when base is 1. Views without a max height (one that
     * is unset or unbounded) are left as they are.
     */
    public static void apply(View view, int base) {
        int maxHeight;
        if (view instanceof TextView) {
            maxHeight = ((TextView) view).getMaxHeight();
        } else if (view instanceof ImageView) {
            maxHeight = ((ImageView) view).getMaxHeight();
        } else {
            return;
        }
        if (maxHeight <= 0 || maxHeight == Integer.MAX_VALUE) {
            return;
        }
        new ho.MaxHeightAttr(maxHeight, base == 0 ? AutoAttr.MAX_HEIGHT : 0, base == 1 ? AutoAttr.MAX_HEIGHT : 0).apply(view);
    }
}
