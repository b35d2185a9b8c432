// Stand-in for SmartRefreshLayout 1.x: its refresh listener (OnRefreshListener), under the name the code imports.
package refresh.listener;

import refresh.RefreshEvent;

public interface RefreshListener {

    void onRefresh(RefreshEvent refreshLayout);
}
