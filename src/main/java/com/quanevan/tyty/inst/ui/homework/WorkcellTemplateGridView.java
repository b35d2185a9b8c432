/*
 * Shows workcell templates in a four-column grid with pull-to-refresh, load-more, keyword search
 * and a create button. loadWorkcells requests the range offset to endIndex, from
 * getSerialWarehouse for the serial type and from getWarehouse for every other type. The response
 * handlers advance the range by pageSize, replace or append the adapter data and finish the
 * refresh or load-more animation. The search and create buttons are supplied by the caller and
 * only wired here. Tapping an enabled template opens AssignTaskOverviewActivity, and a
 * pending-task event reloads from the first page.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.common.UI.ListEmptyView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.WorkcellsResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.ActivityTemplateAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import resource.SkinUtils;
import ui.subview.LayoutSubview;
import app.util.ToastUtils;
import tracking.ClickTracker;

public class WorkcellTemplateGridView extends LayoutSubview implements OnRefreshListener, OnLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private ActivityTemplateAdapter adapter;
    private ListEmptyView emptyView;

    /**
     * offset and endIndex bound the next request. They start at 0 and 19 for a page size of 20,
     * and after each successful load both move up by 20, to 20 and 39.
     */
    private int offset = 0;
    private int pageSize = 20;       // 默认每次加载page大小
    private int endIndex = pageSize - 1;
    /**
     * Empty means no search; it also decides whether the search button opens the dialog or clears
     * the search.
     */
    private String keyword = "";
    /**
     * Handed on to AssignTaskOverviewActivity when a template is opened.
     */
    SGroupInfo groupInfo;
    private eWorkcellType workcellType;
    private ColorFiltButton searchButton, createButton;

    /**
     * Passed to TaskTemplateLibraryActivity when the template library is opened.
     */
    private boolean simpleMode;


    public WorkcellTemplateGridView(BaseActivity activity, SGroupInfo groupInfo, eWorkcellType workcellType, ColorFiltButton createButton, ColorFiltButton searchButton, boolean simpleMode) {
        super(activity, R.layout.fragment_institution_template_grid);

        this.groupInfo = groupInfo;
        this.workcellType = workcellType;

        this.searchButton = searchButton;
        this.createButton = createButton;

        this.simpleMode = simpleMode;
    }

    private void loadWorkcells(final boolean isRefresh) {
        // A refresh restarts from the first page, offset 0 to pageSize - 1.
        if (isRefresh) {
            offset = 0;
            endIndex = pageSize - 1;
        }

        // The serial type uses its own service call; every other type goes through getWarehouse
        // with workcellType.
        if (workcellType == eWorkcellType.serial) {
            ServiceRegistry.commentService.getSerialWarehouse(eWorkcellType.serial, offset, endIndex, keyword, (response, exception) -> onSerialWorkcellsLoaded(isRefresh, response, exception));
        } else {
            ServiceRegistry.commentService.getWarehouse(workcellType, offset, endIndex, keyword, (response, exception) -> onPlanWorkcellsLoaded(isRefresh, response, exception));
        }
    }

    private void onSerialWorkcellsLoaded(boolean isRefresh, WorkcellsResponse response, Exception exception) {
        // On success the range advances before the data is applied: a refresh replaces the grid
        // and a load-more appends non-null results. On failure the range is unchanged, so the next
        // load-more asks for the same page, and finishLoadMore(false) reports the failure.
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, exception, SkinUtils.getString(R.string.descrip_q_qiu))) {
            offset += pageSize;
            endIndex += pageSize;
            if (isRefresh) {
                refreshLayout.finishRefresh();
                adapter.setNewData(response.workcells);
            } else {
                if (response.workcells != null) {
                    adapter.addData(response.workcells);
                }
                refreshLayout.finishLoadMore(true);
            }
        } else {
            if (isRefresh) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore(false);
            }
        }
        // The empty-state view is attached only after a response comes back, so it is not set
        // while the first request is still pending.
        if (adapter.getEmptyView() == null) {
            adapter.setEmptyView(emptyView);
        }
    }

    /**
     * Handles getWarehouse results with the same paging and refresh steps as
     * onSerialWorkcellsLoaded.
     */
    private void onPlanWorkcellsLoaded(boolean isRefresh, WorkcellsResponse response, Exception exception) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, exception, SkinUtils.getString(R.string.descrip_q_qiu))) {
            offset += pageSize;
            endIndex += pageSize;
            if (isRefresh) {
                refreshLayout.finishRefresh();
                adapter.setNewData(response.workcells);
            } else {
                if (response.workcells != null) {
                    adapter.addData(response.workcells);
                }
                refreshLayout.finishLoadMore(true);
            }
        } else {
            if (isRefresh) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore(false);
            }
        }
        if (adapter.getEmptyView() == null) {
            adapter.setEmptyView(emptyView);
        }
    }

    private void onSearchClick(View btn) {
        ClickTracker.onClick(btn);
        // The button toggles: with no keyword it asks for one, and with a keyword it clears it,
        // restores the search label and reloads from the first page.
        if (TextUtils.isEmpty(keyword)) {
            showKeywordDialog();
        } else {
            keyword = "";
            SkinUtils.setText(searchButton, R.string.button_s_suo);
            loadWorkcells(true);
        }
    }

    private void onCreateClick(View btn) {
        ClickTracker.onClick(btn);
        openTemplateLibrary();
    }

    private void showKeywordDialog() {
        // The dialog is shown only when the context is a BaseActivity.
        if (getContext2() instanceof BaseActivity) {
            new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkbmc),
                    new InputDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(String input) {
                            // Empty input leaves the keyword, the label and the grid unchanged.
                            if (!TextUtils.isEmpty(input)) {
                                keyword = input;
                                SkinUtils.setText(searchButton, R.string.button_q_xiao);
                                loadWorkcells(true);
                            }
                        }
                    }).show();
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        refreshLayout = (SmartRefreshLayout) findView(R.id.swipe_refresh_layout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        // Four templates per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext2(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);

        emptyView = new ListEmptyView(getContext2());
        emptyView.setImage(R.drawable.ls_word_default_teaching_material_icon);
        emptyView.setHeader(R.string.nodata_message_header_no_data_yet);

        // The adapter starts with no data; the first loadWorkcells call fills it.
        adapter = new ActivityTemplateAdapter(null);
        adapter.setOnItemClickListener(this);

        recyclerView.setAdapter(adapter);

        searchButton.setOnClickListener(btn -> onSearchClick(btn));
        createButton.setOnClickListener(btn -> onCreateClick(btn));

        loadWorkcells(true);

        // Registers onRefreshEvent under pending-task code 49; such an event reloads the grid from
        // the first page.
        this.addPendingTask(49, this::onRefreshEvent);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's data directly.
        SWorkcell workcell = this.adapter.getData().get(position);
        // Templates with no type are ignored silently.
        if (workcell.workcellType == null) {
            return;
        }

        // A disabled template only shows a toast asking for the task content to be edited first.
        if (isWorkcellDisabled(workcell)) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_edit_task_content_first), Toast.LENGTH_SHORT).show();
            return;
        }

        AssignTaskOverviewActivity.startWithGroup(getContext2(), workcell, groupInfo, true, null);
    }

    private void onRefreshEvent(int eventId, Object object) {
        loadWorkcells(true);
    }

    /**
     * A plan is disabled when it has no task settings, and its validDays is not checked. Any other
     * type is disabled when validDays is 0. For example, a plan with 3 settings and validDays 0 is
     * enabled, while a serial template with validDays 0 is disabled.
     */
    public boolean isWorkcellDisabled(SWorkcell workcell) {
        return (workcell.taskSettingsCount == 0 && workcell.workcellType == eWorkcellType.plan) ||
                (workcell.workcellType != eWorkcellType.plan && workcell.validDays == 0);
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshEvent) {
        loadWorkcells(true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshEvent) {
        // Continues from the current offset without resetting it.
        loadWorkcells(false);
    }

    /**
     * Also reached through the create button.
     */
    public void openTemplateLibrary() {
        TaskTemplateLibraryActivity.startSimple(getContext2(), workcellType, simpleMode);
    }
}
