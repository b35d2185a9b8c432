/*
 * Shows per-task statistics for one DataItem in a pull-to-refresh list, built on the
 * DataStatisticsView and DataStatisticsTaskPresenter pairing. The presenter is created with the
 * same item, and its loadData runs once when the layout is ready and again on every pull. Its
 * results come back through showStatistics, which fills the adapter and ends the refresh
 * animation, and through showAssignments, which opens a detail dialog. Row taps are forwarded to
 * presenter.onItemClick.
 */
package com.quanevan.tyty.inst.ui.homework;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.DataStatisticsTaskAdapter;
import com.quanevan.tyty.inst.ui.group.homework.DataItem;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import homework.view.DataStatisticsView;

import ui.subview.LayoutSubview;

public class DataStatisticsTaskView extends LayoutSubview<DataStatisticsView, DataStatisticsTaskPresenter>
        implements DataStatisticsView {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private final DataItem item;

    public DataStatisticsTaskView(BaseActivity activity, DataItem item) {
        super(activity, R.layout.subview_data_statistics_task);
        this.item = item;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        initRecyclerView();
        initRefreshLayout();
        // The first load runs only after both views are set up, because showStatistics reads the
        // RecyclerView's adapter and finishes the refresh layout.
        presenter.loadData();
    }

    @Override
    protected DataStatisticsTaskPresenter createPresenter() {
        return new DataStatisticsTaskPresenter(item);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        DataStatisticsTaskAdapter adapter = new DataStatisticsTaskAdapter(task -> onTaskSelected(task));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext2());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void initRefreshLayout() {
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout);
        // Only pull-to-refresh is offered; the list is never extended by loading more.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    @Override
    public void showStatistics(DataItem item, List<DataStatisticsTaskPresenter.TaskStatRow> statRowList) {
        // The adapter is taken from the RecyclerView rather than a field, and a missing adapter
        // just skips the data update.
        DataStatisticsTaskAdapter adapter = (DataStatisticsTaskAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.setData(item, statRowList);
        }
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void showAssignments(DataStatisticsTaskPresenter.TaskStatRow taskStatRow, List<SAssignment> assignments) {
        // A dialog already registered under the class-name tag is reused and shown only if it is
        // not yet added, so repeated taps do not stack dialogs. A reused dialog keeps the row and
        // assignments it was created with.
        DataStatisticsTaskDetailDialogFragment prevFragment = (DataStatisticsTaskDetailDialogFragment) getContext2().getSupportFragmentManager().findFragmentByTag(DataStatisticsTaskDetailDialogFragment.class.getName());
        if (prevFragment == null) {
            prevFragment = new DataStatisticsTaskDetailDialogFragment(taskStatRow, assignments);
        }
        if (!prevFragment.isAdded()) {
            prevFragment.show(getContext2().getSupportFragmentManager(), DataStatisticsTaskDetailDialogFragment.class.getName());
        }
    }

    private void onTaskSelected(DataStatisticsTaskPresenter.TaskStatRow taskStatRow) {
        presenter.onItemClick(taskStatRow);
    }

    private void onRefresh(RefreshLayout refreshEvent) {
        reloadData();
    }

    private void reloadData() {
        presenter.loadData();
    }
}
