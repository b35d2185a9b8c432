/*
 * Fills a BaseQuickAdapter from a SmartRefreshLayout one page at a time. Both gestures call the
 * listener's onPageRequest, and a refresh first resets the counters through refresh(). The caller
 * passes the result to onLoadResult, which replaces or appends the adapter data, finishes the
 * animation and advances the counters. initialPage is the page number a fresh load starts from.
 */
package app.widget;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.common.UI.ListEmptyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 对滚动刷新容器的分页加载器
 */

public class PageLoader<E> {
    private SmartRefreshLayout refreshLayout;
    private BaseQuickAdapter adapter;
    private ListEmptyView emptyView;
    private final OnPageRequestListener listener;
    public int currentPage;
    public int nextPage;
    public int initialPage;

    public interface OnPageRequestListener {
        void onPageRequest(boolean isRefresh, RefreshLayout refreshLayout);
    }

    /**
     * nextPage starts at startPage; currentPage stays 0 until a page with data arrives.
     */
    public PageLoader(SmartRefreshLayout refreshLayout, BaseQuickAdapter adapter, int startPage, OnPageRequestListener listener) {
        this.refreshLayout = refreshLayout;
        this.listener = listener;
        initialPage = startPage;
        nextPage = startPage;
        this.adapter= adapter;
        this.setupRefresh();
    }

    private void setupRefresh() {
        this.refreshLayout.setEnableRefresh(true);
        this.refreshLayout.setEnableLoadMore(true);

        this.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                PageLoader.this.refresh();
                if (PageLoader.this.listener != null) {
                    PageLoader.this.listener.onPageRequest(true, refreshLayout);
                }
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (PageLoader.this.listener != null) {
                    PageLoader.this.listener.onPageRequest(false, refreshLayout);
                }
            }
        });
    }

    /**
     * Clears the layout's no-more-data state, enables both gestures again and points nextPage back
     * at initialPage.
     */
    public void refresh() {
        this.refreshLayout.resetNoMoreData();
        this.refreshLayout.setEnableRefresh(true);
        this.refreshLayout.setEnableLoadMore(true);

        this.currentPage = 0;
        this.nextPage = this.initialPage;
    }

    /** 重置加载页及编号 */
    public void resetToPage(int page) {
        this.refreshLayout.resetNoMoreData();
        this.refreshLayout.setEnableRefresh(true);
        this.refreshLayout.setEnableLoadMore(true);

        this.currentPage = 0;
        // Never goes below initialPage: with initialPage 1, resetToPage(0) sets nextPage to 1.
        this.nextPage =  page < this.initialPage ? this.initialPage : page;
    }

    public void onLoadResult(boolean success, boolean isRefresh, List<E> data, int loadedPage) {
        // The empty view is attached on the first result after setEmptyView, and only if the
        // adapter has none yet.
        if (this.emptyView != null && this.adapter.getEmptyView() == null) {
            this.adapter.setEmptyView(this.emptyView);
        }
        boolean noData = (data == null || data.size() == 0);

        // A failed load finishes the animation as failed and leaves the data and counters
        // untouched.
        if (!success) {
            if (isRefresh) {
                this.refreshLayout.finishRefresh(false);
            } else {
                this.refreshLayout.finishLoadMore(false);
            }
            return;
        }

        if (this.adapter != null) {
            if (isRefresh) {
                // A refresh replaces the adapter data with whatever arrived, even an empty page; a
                // load-more with null data adds nothing.
                this.adapter.setNewData(data);
            } else if (data != null) {
                this.adapter.addData(data);
            }
        }

        if (noData) {
            if (isRefresh) {
                this.refreshLayout.finishRefreshWithNoMoreData();
            } else {
                this.refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
        else {
            // With initialPage 1 and loadedPage 0, currentPage becomes 1 and nextPage 2; an empty
            // page leaves both unchanged.
            this.currentPage = loadedPage + 1;
            /** initialPage 第一页页码 */
            this.nextPage = this.currentPage + this.initialPage;

            if (isRefresh) {
                this.refreshLayout.finishRefresh();
            } else {
                this.refreshLayout.finishLoadMore();
            }
        }
    }

    /** 设置数据为空时现实的EmptyView进行提示 */
    public void setEmptyView(ListEmptyView emptyView) {
        this.emptyView = emptyView;
    }
}
