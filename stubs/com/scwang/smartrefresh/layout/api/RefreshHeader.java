// Stand-in for SmartRefreshLayout 1.x: a refresh header (RefreshHeader).
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * The layout tells its header of each state change and of the start and the end of a refresh.
 */
public interface RefreshHeader {

    /** The layout's state changed. */
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /** A refresh started. */
    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** A refresh ended; returns how long, in ms, the header wants to show the result. */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
