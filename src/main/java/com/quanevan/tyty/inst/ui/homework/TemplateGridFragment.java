/*
 * Shows the user's own workcells in a four-column grid with pull-to-refresh and load-more, keeping
 * its own start and end positions instead of using a pager. loadTemplates is the only load path.
 * Refresh, the search toggle and pending tasks 145 and 34 all restart from the first page, while
 * load-more appends the next range. The workcell type decides between a typed query for plans and
 * an untyped query for everything else. Tapping a template opens the assign overview for the given
 * group, unless isUnavailable flags it, in which case a toast is shown.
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
import com.quanevan.service.common.ResponseCallback;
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

import resource.SkinUtils;

import tracking.ClickTracker;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import ui.subview.LayoutSubview;

import app.util.ToastUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class TemplateGridFragment extends LayoutSubview implements OnRefreshListener,
        OnLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ActivityTemplateAdapter adapter;
    private ListEmptyView emptyView;

    /**
     * An inclusive range for the next request: a start of 0 with a page size of 20 gives an end of
     * 19. Both ends move forward by pageSize only after a successful response, so a failed load
     * tries the same range again.
     */
    private int startPos = 0;
    private int pageSize = 20;
    private int endPos = startPos + pageSize - 1;

    /**
     * Empty means no search; onSearchClick uses that emptiness to choose between opening the
     * dialog and clearing the search.
     */
    private String searchKey = "";

    /**
     * Passed unchanged to AssignTaskOverviewActivity when an available template is tapped.
     */
    SGroupInfo group;

    private eWorkcellType workcellType;

    private ColorFiltButton searchButton;
    private ColorFiltButton libraryButton;
    private boolean showInLibrary;

    public TemplateGridFragment(BaseActivity _activity, SGroupInfo groupInfo, eWorkcellType _workcellType, ColorFiltButton libraryButton, ColorFiltButton searchButton, boolean showInLibrary) {
        super(_activity, R.layout.fragment_my_template_grid);
        this.group = groupInfo;
        this.workcellType = _workcellType;
        this.searchButton = searchButton;
        this.libraryButton = libraryButton;
        this.showInLibrary = showInLibrary;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        this.refreshLayout = (SmartRefreshLayout) findView3(R.id.swipe_refresh_layout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        this.recyclerView = (RecyclerView) findView3(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext2(), 4));

        this.emptyView = new ListEmptyView(getContext2());
        emptyView.setImage(R.drawable.ls_word_default_teaching_material_icon);
        emptyView.setHeader(R.string.nodata_message_header_no_data_yet);

        this.adapter = new ActivityTemplateAdapter(null);
        adapter.setOnItemClickListener(this);

        recyclerView.setAdapter(adapter);

        searchButton.setOnClickListener(v -> onSearchClick(v));
        libraryButton.setOnClickListener(v -> onLibraryClick(v));
        loadTemplates(true);

        // Both events reload from the first page; CollectionHomeworkFragment posts id 34 after it
        // copies a template.
        this.addPendingTask(145, (i, o) -> onRefreshEvent(i, o));
        this.addPendingTask(34, (i, o) -> onArguEvent(i, o));
    }

    /**
     * A reset puts the range back to 0..19 before the request. Example: a reset that succeeds
     * replaces the list and moves the range to 20..39; a load-more then requests 20..39, appends
     * the result and moves to 40..59.
     */
    private void loadTemplates(boolean reset) {
        if (reset) {
            startPos = 0;
            endPos = startPos + pageSize - 1;
        }

        // Plans use the typed query, while every other type uses the untyped list, so for those
        // types workcellType is not sent.
        if (this.workcellType == eWorkcellType.plan) {
            ServiceRegistry.commentService.getMineWorkcellsByType(workcellType, searchKey, startPos, endPos, new ResponseCallback<WorkcellsResponse>() {
                @Override
                public void onResult(WorkcellsResponse w, Exception e) {
                    if (ErrorHandler.handleErrorWithMessage(getContext2(), w, e, SkinUtils.getString(R.string.message_tst_get) + SkinUtils.getString(R.string.description_dklx))) {
                        startPos += pageSize;
                        endPos += pageSize;
                        if (reset) {
                            refreshLayout.finishRefresh();
                            // A reset replaces the data even when the list is null, whereas a
                            // load-more adds items only from a non-null list.
                            adapter.setNewData(w.workcells);
                        } else {
                            if (w.workcells != null) {
                                adapter.addData(w.workcells);
                            }
                            refreshLayout.finishLoadMore(true);
                        }
                    } else {
                        if (reset) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    // Attached only after the first response, so the empty placeholder does not
                    // show while the first load is pending.
                    if(adapter.getEmptyView() == null){
                        adapter.setEmptyView(emptyView);
                    }
                }
            });
        } else {
            // Handles the response exactly as the plan branch does.
            ServiceRegistry.commentService.getMineWorkcells(searchKey, startPos, endPos, new ResponseCallback<WorkcellsResponse>() {
                @Override
                public void onResult(WorkcellsResponse w, Exception e) {
                    if (ErrorHandler.handleErrorWithMessage(getContext2(), w, e, SkinUtils.getString(R.string.message_tst_get) + SkinUtils.getString(R.string.description_dklx))) {
                        startPos += pageSize;
                        endPos += pageSize;
                        if (reset) {
                            refreshLayout.finishRefresh();
                            adapter.setNewData(w.workcells);
                        } else {
                            if (w.workcells != null) {
                                adapter.addData(w.workcells);
                            }
                            refreshLayout.finishLoadMore(true);
                        }
                    } else {
                        if (reset) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    if(adapter.getEmptyView() == null){
                        adapter.setEmptyView(emptyView);
                    }
                }
            });
        }

    }

    /**
     * With an empty key the button opens the dialog; otherwise it clears the key, restores the
     * search label and reloads from the start.
     */
    private void onSearchClick(View v) {
        ClickTracker.onClick(v);

        if (TextUtils.isEmpty(searchKey)) {
            showSearchDialog();
        } else {
            searchKey = "";
            SkinUtils.setText(searchButton, R.string.button_s_suo);
            loadTemplates(true);
        }
    }

    private void onLibraryClick(View v) {
        ClickTracker.onClick(v);
        openTemplateLibrary();
    }

    private void showSearchDialog() {
        // The dialog opens only when the context is a BaseActivity. A non-empty entry becomes the
        // search key, switches the button to its cancel label and reloads from the start.
        if (getContext2() instanceof BaseActivity) {
            InputDialog dialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "",
                    SkinUtils.getString(R.string.description_qsrkbmc), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String name) {
                    if (!TextUtils.isEmpty(name)) {
                        searchKey = name;
                        SkinUtils.setText(searchButton, R.string.button_q_xiao);
                        loadTemplates(true);
                    }
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadTemplates(true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadTemplates(false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Items without a workcellType are ignored.
        SWorkcell workcell = (SWorkcell) adapter.getData().get(i);
        if (workcell.workcellType == null) {
            return;
        }

        onTemplateClick(workcell);
    }

    private void onTemplateClick(SWorkcell workcell) {
        // An unavailable template shows a toast instead of opening.
        if (isUnavailable(workcell)) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_edit_task_content_first), Toast.LENGTH_SHORT).show();
        } else {
            AssignTaskOverviewActivity.startWithGroup(getContext2(), workcell, group, true, null);
        }
    }

    /**
     * A plan is unavailable when it has zero task settings, and any other type, including null,
     * when it has zero valid days. Example: a serial workcell with validDays 0 returns true.
     */
    public boolean isUnavailable(SWorkcell workcell) {
        return (workcell.taskSettingsCount == 0 && workcell.workcellType == eWorkcellType.plan)
                || (workcell.workcellType != eWorkcellType.plan && workcell.validDays == 0);
    }

    /**
     * Opens the library for this fragment's workcell type and passes showInLibrary through.
     */
    public void openTemplateLibrary() {
        TaskTemplateLibraryActivity.startSimple(getContext2(), workcellType, showInLibrary);
    }

    /**
     * Both pending-task handlers ignore their arguments and reload from the first page.
     */
    private void onRefreshEvent(int what, Object event) {
        loadTemplates(true);
    }

    private void onArguEvent(int what, Object event) {
        loadTemplates(true);
    }
}
