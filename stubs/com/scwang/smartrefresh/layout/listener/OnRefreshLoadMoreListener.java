// Stand-in for SmartRefreshLayout 1.x: its refresh and load-more listener (OnRefreshLoadMoreListener).
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
