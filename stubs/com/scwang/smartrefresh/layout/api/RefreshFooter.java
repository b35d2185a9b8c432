// Stand-in for SmartRefreshLayout 1.x: a load-more footer (RefreshFooter).
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * The layout tells its footer of each state change, of the start and the end of a load, and of
 * whether more data remains.
 */
public interface RefreshFooter {

    /** The layout's state changed. */
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /** Marks that there is no more data (or clears the mark); true when the footer shows it. */
    boolean setNoMoreData(boolean noMoreData);

    /** A load started. */
    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** A load ended; returns how long, in ms, the footer wants to show the result. */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
