package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list of the app's panels: the library's list, with setters for the divider
 * and the padding of the list inside it.
 */
public class PullToRefreshListView extends com.handmark.pulltorefresh.library.PullToRefreshListView {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDividerHeight(int height) {
        getRefreshableView().setDividerHeight(height);
    }

    public void setDivider(Drawable divider) {
        getRefreshableView().setDivider(divider);
    }

    /** A divider of the given colour and height, in pixels. */
    public void setDivider(int height, int color) {
        getRefreshableView().setDivider(new ColorDrawable(color));
        getRefreshableView().setDividerHeight(height);
    }

    /** Padding of the list inside the refresh frame, in pixels. */
    public void setListPadding(int left, int top, int right, int bottom) {
        getRefreshableView().setPadding(left, top, right, bottom);
    }
}
