/*
 * Keeps paging counters for a list in a SmartRefreshLayout and turns its refresh and load-more
 * gestures into listener calls. A refresh first clears the items and counters through
 * resetAfterRefresh, and a load-more sets loadingMore. The caller reports the outcome with
 * onLoadResult, which advances the counters and ends the running animation. Every method sets
 * start equal to currentPage. maxPage is pageSize past currentPage while paging is on, and zero
 * while it is off.
 */
package app.widget;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class ListLoader<E> {
    private final SmartRefreshLayout refreshLayout;
    public List<E> items;
    public int currentPage;
    /** The offset the next load starts from; the same value as currentPage, under the name the list pages read. */
    public int start;
    public int pageSize;
	public int maxPage;
    public boolean loadingMore;
    public boolean autoRefresh = true;
	public boolean enabled = true;
	private final boolean pagingEnabled;
    private final LoadListener listener;

    public ListLoader(SmartRefreshLayout refreshLayout, LoadListener listener) {
        // The shorter constructors use a page size of 19 with paging on; only the six-argument one
        // can turn off the initial automatic refresh.
        this(refreshLayout, null , true, 19, listener);
    }

    public ListLoader(SmartRefreshLayout refreshLayout, List<E> items,  LoadListener listener) {
        this(refreshLayout, items, true, 19, listener);
    }

	public ListLoader(SmartRefreshLayout refreshLayout, List<E> items, boolean pagingEnabled,  LoadListener listener) {
        this(refreshLayout, items, pagingEnabled, 19, listener);
    }

    public ListLoader(SmartRefreshLayout refreshLayout, List<E> items, boolean pagingEnabled, int pageSize,  LoadListener listener) {
        this.items = items;
		this.refreshLayout = refreshLayout;
		this.pagingEnabled = pagingEnabled;
        this.listener = listener;
        this.pageSize = pageSize;
        this.maxPage = pageSize;
		this.initRefresh();
    }

    public ListLoader(SmartRefreshLayout refreshLayout, List<E> items, boolean pagingEnabled, boolean autoRefresh, int pageSize,  LoadListener listener) {
        this.items = items;
        this.refreshLayout = refreshLayout;
        this.pagingEnabled = pagingEnabled;
        this.listener = listener;
        this.pageSize = pageSize;
        this.maxPage = pageSize;
        // autoRefresh must be set before initRefresh, which reads it to decide whether to start a
        // refresh at once.
        this.autoRefresh = autoRefresh;
        this.initRefresh();
    }

    /**
     * With paging on, optionally starts a refresh right away and enables both gestures. With
     * paging off, zeroes the counters and disables them. The listener is installed either way, so
     * gestures enabled later still reach it.
     */
    private void initRefresh() {
        if (this.pagingEnabled) {
        	if (this.autoRefresh) {
				this.refreshLayout.autoRefresh();
			}
            this.setPagingState(true);
        } else {
        	this.setPagingState(false);
		}

        this.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // Counters and items are reset before the listener runs, so its request sees start
                // as 0.
                ListLoader.this.resetAfterRefresh();
                if (ListLoader.this.listener != null) {
                    ListLoader.this.listener.onRefresh(layout);
                }
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                ListLoader.this.loadingMore = true;
                if (ListLoader.this.listener != null) {
                    ListLoader.this.listener.onLoadMore(layout);
                }
            }
        });
    }

    /**
     * Resets the counters but not the items, then starts a refresh on the layout; the resulting
     * onRefresh clears the items through resetAfterRefresh.
     */
    public void reset() {
        this.loadingMore = false;
        this.currentPage = 0;
        this.start = this.currentPage;
        this.maxPage = this.pageSize;
        this.refreshLayout.autoRefresh();
    }

    public void setPagingState(boolean enabled) {
    	if (!enabled) {
    		this.currentPage = 0;
    		this.start = this.currentPage;
    		this.maxPage = 0;
		}

        this.refreshLayout.setEnableRefresh(enabled);
        this.refreshLayout.setEnableLoadMore(enabled);
    }

    /**
     * Switches both gestures without touching the counters, unlike setPagingState(false).
     */
    public void setRefreshFlags(boolean refreshEnable) {
        this.refreshLayout.setEnableRefresh(refreshEnable);
        this.refreshLayout.setEnableLoadMore(refreshEnable);
    }

    /**
     * Disables both gestures and empties the list; setPagingState(true) or reset() is needed to
     * page again.
     */
    public void clearItems() {
    	this.setPagingState(false);
    	if (this.items != null) {
			this.items.clear();
		}
		this.loadingMore = false;
		this.currentPage = 0;
		this.start = this.currentPage;
		this.maxPage = 0;
	}

	public void resetAfterRefresh() {
		this.setPagingState(true);
    	if (this.items != null) {
			this.items.clear();
		}
		this.loadingMore = false;
		this.currentPage = 0;
		this.start = this.currentPage;
		this.maxPage = this.pageSize;
	}

    /**
     * loadingMore picks which animation to finish, so it must still match the request being
     * answered. A failure finishes it as failed and leaves the counters alone, and noData finishes
     * it with no more data. Otherwise, loading page 0 with pageSize 19 gives currentPage and start
     * 1 and maxPage 20.
     */
    public void onLoadResult(boolean success, boolean noData, int page) {
		if (!success) {
			if (this.loadingMore) {
				this.refreshLayout.finishLoadMore(false);
			} else {
				this.refreshLayout.finishRefresh(false);
			}
			return;
		}
		if (noData) {
			if (this.loadingMore) {
				this.refreshLayout.finishLoadMoreWithNoMoreData();
			} else {
				this.refreshLayout.finishRefreshWithNoMoreData();
			}
		} else {
			this.currentPage = page + 1;
			this.start = this.currentPage;
			this.maxPage = this.currentPage + this.pageSize;
			if (this.loadingMore) {
				this.refreshLayout.finishLoadMore();
			} else {
				this.refreshLayout.finishRefresh();
			}
		}
    }

    // The names other pages call for onLoadResult and setRefreshFlags.

    public void finishLoad(boolean success, boolean noData, int page) {
        onLoadResult(success, noData, page);
    }

    public void onLoadFinished(boolean success, boolean noData, int page) {
        onLoadResult(success, noData, page);
    }

    public void setRefreshEnabled(boolean refreshEnable) {
        setRefreshFlags(refreshEnable);
    }

    public interface LoadListener {
    	void onRefresh(RefreshLayout refreshLayout);
        void onLoadMore(RefreshLayout refreshLayout);
    }

    /** The same listener under the name some pages implement. */
    public interface ListLoad extends LoadListener {
    }
}
