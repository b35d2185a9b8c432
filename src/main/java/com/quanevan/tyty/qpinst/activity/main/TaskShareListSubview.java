/*
 * Paged, pull-to-refresh list of task shares for one status. onRootViewReady builds the list and a
 * PagedListView of 20 items per page, with this class acting as both the page loader (loadPage)
 * and the cell renderer (createCellView/bindCell). An optional footer button opens an assign
 * dialog: one choice launches the assign screen and refreshes the list on success, the other opens
 * the model library. A refreshEvent that carries an SElement reloads the list from the start.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eProjectType;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.HomeworkModelLibActivity_V;
import com.quanevan.tyty.inst.ui.homework.TaskDetailActivity_V;
import com.quanevan.tyty.inst.ui.homework.TaskDetailProjectActivity_V;
import com.quanevan.tyty.qpinst.ui.task.AssignTaskMainActivity;
import com.quanevan.tyty.qpinst.ui.task.dialog.SelectAssignTaskDialog;

import app.device.SizeUtils;
import app.footer.FooterBar;
import app.handler.Callback;
import app.permission.Permissions;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.fragment.RightBaseFragment2;
import app.viewholder.TaskItemHolder;
import resource.SkinUtils;
import review.EventCodes;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import java.lang.ref.WeakReference;

import tracking.ClickTracker;

public class TaskShareListSubview extends RightBaseFragment2 implements PagedLoader<SShare>, CellRenderer<SShare> {

    /**
     * Status filter sent to the share service; a null value also makes every row show its status
     * view.
     */
    String status;
    private PagedListView<SShare, ListView> pageLoader;
    boolean canAssign;
    /**
     * Holds the assign dialog most recently created by showAssignDialog.
     */
    WeakReference<SelectAssignTaskDialog> assignDialogRef;

    public TaskShareListSubview(BaseActivity context, String status, boolean canAssign) {
        super(context, R.layout.layout_bottom_floating_list_subview);
        this.status = status;
        this.canAssign = canAssign;
    }

    /**
     * The footer appears only when the permission check in onRootViewReady passes and the
     * constructor was given canAssign as true.
     */
    private void addAssignButton() {
        if (!canAssign) {
            return;
        }
        FooterBar  bar = new FooterBar();
        addBottomView(bar);
        bar.addDefaultButton().setOnClickListener(this::onAssignClick);
    }

    private void onAssignClick(View v) {
        ClickTracker.onClick(v);
        showAssignDialog();
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        if (Permissions.canAccessFeatureL()) {
            addAssignButton();
        }

        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // Side padding of 22 and bottom padding of 120 scaled units, with clipping turned off,
        // lets the last rows scroll into the bottom padding area instead of being cut off at its
        // edge.
        pullToRefreshListView.getRefreshableView().setPadding(SizeUtils.scaleHeight(22), 0, SizeUtils.scaleHeight(22), SizeUtils.scaleWidth(120));
        pullToRefreshListView.getRefreshableView().setClipToPadding(false);
        pullToRefreshListView.getRefreshableView().setDivider(null);
        pageLoader = new PagedListView<>(getContext2(), this, this, pullToRefreshListView, 20);
        // The first page is requested as soon as the loader exists; the empty-state icon and text
        // are set right after.
        pageLoader.loadNextPage();
        pageLoader.showEmptyStateOnlyText(R.drawable.icon_empty_home_task_portrait, SkinUtils.getString(R.string.nodata_message_has_not_received_task_yet));

        // Only an SElement argument triggers a full reset and reload; any other argument is
        // ignored.
        getContext2().registerCallback(EventCodes.refreshEvent, new Callback() {
            @Override
            public void onMessage(int message, Object arg) {
                if (arg instanceof SElement) {
                    pageLoader.resetAndLoad();
                }
            }
        });
    }

    @Override
    public void bindCell(int index, View cellView, SShare share) {
        // A view without a TaskItemHolder tag is left unbound and gets no click listener.
        if (cellView.getTag() instanceof TaskItemHolder) {
            TaskItemHolder holder = (TaskItemHolder) cellView.getTag();
            holder.bind(index, share, false);

            if (status == null) {
                holder.statusView.setVisibility(View.VISIBLE);
            }

            cellView.setOnClickListener(v -> {
                onShareClick(share, v);
            });
        }
    }

    private void onShareClick(SShare share, View v) {
        ClickTracker.onClick(v);
        // A share with no workcell type opens nothing.
        if(share.workcellType == null ) return;
        // Training projects open the project detail screen; every other project type opens the
        // standard task detail screen.
        if (share.projectType == eProjectType.train) {
            // 训练单
            TaskDetailProjectActivity_V.start(getContext2(), share);
        } else {
            TaskDetailActivity_V.start(getContext2(), share);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return TaskItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        TaskItemHolder holder = new TaskItemHolder();
        return holder.createView(getLayoutInflater2(), parent);
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
    }

    private void showAssignDialog() {
        // Returns without creating the dialog when the official-version guard returns false.
        if (!OfficialVersionGuard.enforceOfficialOnExport(getContext2())) {
            return;
        }

        assignDialogRef = new WeakReference<>(new SelectAssignTaskDialog(getContext2()));
        if (assignDialogRef.get() != null) {
            assignDialogRef.get().setListener(this::onAssignChoice);
            assignDialogRef.get().show();
        }
    }

    private void onAssignChoice(int which) {
        // Choice 0 starts the assign flow and waits for a result; any other value opens the
        // homework model library.
        if (which == 0) {
            AssignTaskMainActivity.launchForResult(getContext2(), (resultCode, data) -> onAssignResult(resultCode, data));
        } else {
            HomeworkModelLibActivity_V.launch(getContext2());
        }
    }

    private void onAssignResult(int resultCode, Intent intent) {
        // Only RESULT_OK triggers a refresh that keeps the scroll position, and only once the
        // loader has been built.
        if (resultCode == Activity.RESULT_OK) {
            if (pageLoader != null) {
                pageLoader.refreshKeepPosition();
            }
        }
    }

    @Override
    public void loadPage(int from, int limit, ListCallback<SShare> callback) {
        // The paging window is passed straight through with eProjectType.all, so the only filter
        // is the status.
        ServiceRegistry.shareService.getShares(from, limit, status, eProjectType.all, (resp, e) -> {
            handleSharesResponse(callback, resp, e);
        });
    }

    private void handleSharesResponse(ListCallback callback, SharesResponse resp, Exception e) {
        // When handleResponse returns true, the response's shares go to the callback; otherwise
        // the callback gets no data and a ServiceResult that wraps the exception.
        boolean hasError = ResponseChecker.handleResponse(getContext2(), resp, e, SkinUtils.getString(R.string.tst_q_qiu), false, true);
        if (hasError) {
            callback.onDataLoaded(resp.shares, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(e));
        }
    }
}
