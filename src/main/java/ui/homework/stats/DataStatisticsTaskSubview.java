/*
 * Screen that shows task statistics for one project in a vertical list and opens a detail dialog
 * for a tapped row. The presenter is built from the project given at construction; it loads the
 * data and calls back showStatistics and showAssignments. Row taps are forwarded to the presenter.
 * Pull-to-refresh and load-more are both switched off, so the refresh layout only holds the list,
 * and any pending refresh is finished once data arrives.
 */
package ui.homework.stats;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.SProjectDetail;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.DataStatisticsTaskAdapter;
import com.quanevan.tyty.inst.ui.group.homework.DataItem;
import com.quanevan.tyty.inst.ui.homework.DataStatisticsTaskDetailDialogFragment;
import com.quanevan.tyty.inst.ui.homework.DataStatisticsTaskPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import homework.view.DataStatisticsView;

import ui.subview.LayoutSubview;

public class DataStatisticsTaskSubview extends LayoutSubview<DataStatisticsView, DataStatisticsTaskPresenter>
        implements DataStatisticsView {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Project handed to the presenter; it stays fixed for the life of this screen.
     */
    private final SProjectDetail taskDetail;

    public DataStatisticsTaskSubview(BaseActivity context, SProjectDetail project) {
        super(context, R.layout.subview_data_statistics_task);
        this.taskDetail = project;
    }

    /**
     * Both gestures are disabled, so onRefresh runs only if a refresh is started from code, and it
     * simply ends that refresh.
     */
    private void initRefresh() {
        refreshLayout = findView3(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    private void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    private void initRecycler() {
        recyclerView = findView3(R.id.recycler_view);
        DataStatisticsTaskAdapter adapter = new DataStatisticsTaskAdapter(this::onItemClick);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext2());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showStatistics(DataItem dataItem, List<DataStatisticsTaskPresenter.TaskStatRow> statList) {
        // The adapter is read back from the recycler rather than kept in a field, and the refresh
        // is ended after the data is handed over.
        DataStatisticsTaskAdapter adapter = (DataStatisticsTaskAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.setData(dataItem, statList);
        }

        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Reuses a dialog already registered under this class's name instead of stacking a second one.
     * A reused dialog keeps the row and assignments it was built with; the given ones reach only a
     * newly created dialog. show runs only when the dialog is not already added.
     */
    @Override
    public void showAssignments(DataStatisticsTaskPresenter.TaskStatRow row, List<SAssignment> assignments) {
        DataStatisticsTaskDetailDialogFragment fragment =
                (DataStatisticsTaskDetailDialogFragment) getContext2().getSupportFragmentManager()
                .findFragmentByTag(DataStatisticsTaskDetailDialogFragment.class.getName());
        if (fragment == null) {
            fragment = new DataStatisticsTaskDetailDialogFragment(row, assignments);
        }

        if (!fragment.isAdded()) {
            fragment.show(getContext2().getSupportFragmentManager(), DataStatisticsTaskDetailDialogFragment.class.getName());
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // Recycler and refresh views are set up before loadFromProject, so the presenter's
        // callbacks find both in place.
        initRecycler();
        initRefresh();

        presenter.loadFromProject();
    }

    /**
     * Adapter taps land here and go straight to the presenter.
     */
    private void onItemClick(DataStatisticsTaskPresenter.TaskStatRow row) {
        presenter.onItemClick(row);
    }

    private void onRefresh(RefreshLayout refreshEvent) {
        finishRefresh();
    }

    /**
     * The presenter is bound to the project passed to the constructor.
     */
    @Override
    protected DataStatisticsTaskPresenter createPresenter() {
        return new DataStatisticsTaskPresenter(taskDetail);
    }
}
