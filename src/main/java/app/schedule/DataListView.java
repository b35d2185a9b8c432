/*
 * Combines paged loading and cell rendering for one data type with hooks to attach a
 * pull-to-refresh list, show an empty message and release resources.
 */
package app.schedule;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import ui.paging.CellRenderer;
import app.session.PagedLoader;

public interface DataListView<DATA_TYPE> extends PagedLoader<DATA_TYPE>, CellRenderer<DATA_TYPE> {
    void release();
    void setListView(PullToRefreshListView listView);
    void showEmptyMessage(String emptyMessage);
}
