// Stand-in for SmartRefreshLayout 1.x: its refresh and load-more listener (OnRefreshLoadMoreListener), under the name the code imports.
package listener;

import refresh.listener.LoadMoreListener;
import refresh.listener.RefreshListener;

public interface RefreshLoadMoreListener extends RefreshListener, LoadMoreListener {
}
