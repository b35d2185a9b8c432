// Stand-in for SmartRefreshLayout 1.x: its load-more listener (OnLoadMoreListener), under the name the code imports.
package refresh.listener;

import refresh.RefreshEvent;

public interface LoadMoreListener {

    void onLoadMore(RefreshEvent refreshLayout);
}
