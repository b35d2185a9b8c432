// Stand-in for SmartRefreshLayout 1.x: the refresh layout's interface (RefreshLayout), also the layout as its listeners receive it.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * What a refresh listener, header or footer may ask of the layout; the layout that asks for a
 * refresh or a load.
 */
public interface RefreshLayout {

    /** Enables or disables pull-down refresh. */
    RefreshLayout setEnableRefresh(boolean enabled);

    /** Enables or disables pull-up load more. */
    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Ends a refresh that succeeded. */
    RefreshLayout finishRefresh();

    /** Ends a refresh. */
    RefreshLayout finishRefresh(boolean success);

    /** Ends a refresh and marks that there is no more data to load. */
    RefreshLayout finishRefreshWithNoMoreData();

    /** Ends a load that succeeded. */
    RefreshLayout finishLoadMore();

    /** Ends a load. */
    RefreshLayout finishLoadMore(boolean success);

    /** Ends a load and marks that there is no more data to load. */
    RefreshLayout finishLoadMoreWithNoMoreData();

    /** Clears the no-more-data mark. */
    RefreshLayout resetNoMoreData();

    /** Starts a refresh as if pulled. */
    boolean autoRefresh();

    boolean autoRefresh(int delayed, int duration, float dragRate, boolean animationOnly);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    RefreshState getState();
}
