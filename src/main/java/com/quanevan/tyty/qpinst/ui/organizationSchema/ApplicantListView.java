/*
 * Shows the institution's join applications as a paged pull-to-refresh list and lets the user
 * approve them. onRootViewReady builds the list and starts the first load. Each page request goes
 * through loadPage to the user service, and onApplicantsLoaded hands the result back to the list.
 * Tapping a row opens a detail dialog; tapping its audit button approves it directly. Both paths
 * end in sendAudit, whose result updates the shared SApproval in place and redraws the list at the
 * same scroll position.
 */
package com.quanevan.tyty.qpinst.ui.organizationSchema;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.ApprovalListResponse;
import com.quanevan.service.user.model.SApproval;
import com.quanevan.service.user.model.eApprovalStatus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.cell.ApprovalCell;

import app.device.SizeUtils;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import app.ui.fragment.RightBaseFragment2;

import app.util.ToastUtils;

import callback.BoolValueCallback;

import resource.SkinUtils;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import tracking.ClickTracker;

/**
 * 查看机构申请人列表
 *
 */

public class ApplicantListView extends RightBaseFragment2 implements PagedLoader<SApproval>, CellRenderer<SApproval> {
    /**
     * Created in onRootViewReady, so audits and redraws must not run before the root view is
     * ready.
     */
    private PagedListView<SApproval, ListView> listView;

    public ApplicantListView(BaseActivity activity) {
        super(activity);
    }

    /**
     * Fire-and-forget audit used by the row button; nothing is told about the outcome beyond the
     * list update or toast.
     */
    private void auditApplicant(SApproval item, eApprovalStatus status, eGroupRole role) {
        sendAudit(item, status, role, null);
    }

    /**
     * Audit used by the detail dialog, which passes its own callback to learn whether the change
     * took effect.
     */
    private void auditApplicantWithCallback(SApproval item, eApprovalStatus status, eGroupRole role, BoolValueCallback<SApproval> callback) {
        sendAudit(item, status, role, callback);
    }



    /**
     * Shows the loading indicator before the async call; onAuditResult hides it on both the
     * success and failure branches.
     */
    private void sendAudit(SApproval selectedItem, eApprovalStatus auditStatus, eGroupRole role, BoolValueCallback<SApproval> callback) {
        showLoading();
        ServiceRegistry.userService.audit(selectedItem.auditId, auditStatus, role, (r, e) -> {
            onAuditResult(selectedItem, auditStatus, role, callback, r, e);
        });
    }

    /**
     * On success the item's auditStatus and role are changed in memory rather than reloaded, and
     * refreshKeepPosition redraws the rows from those fields. A failure leaves the item unchanged.
     * It shows the server message, or a fixed text when no response arrived, and reports false
     * with a null item to any callback.
     */
    private void onAuditResult(SApproval selectedItem, eApprovalStatus auditStatus, eGroupRole role, BoolValueCallback<SApproval> callback, ServiceResponse response, Exception e) {
        hideLoading();
        if (response != null && response.isSucess()) {
            selectedItem.auditStatus = auditStatus;
            selectedItem.role = role;
            listView.refreshKeepPosition();
            if (callback != null) {
                callback.onResult(true, selectedItem);
            }
        } else {
            ToastUtils.showToast(getHostActivity(), response == null ? "审批失败" : response.message);
            if (callback != null) {
                callback.onResult(false, null);
            }
        }
    }

    // 错误处理
    private void onApplicantsLoaded(ListCallback<SApproval> listCallback, ApprovalListResponse response, Exception e) {
        // When the handler returns true the response's list goes to the pager. Otherwise the pager
        // gets a null list plus a ServiceResult wrapping the exception.
        if (ErrorHandler.handleErrorAndShow(getHostActivity(), response, e, SkinUtils.getString(R.string.tst_q_qiu), false)) {
            listCallback.onDataLoaded(response.list, null);
        } else {
            listCallback.onDataLoaded(null, new ServiceResult(e));
        }

        // 清空加入机构小红点
        AppBootstrap.appRuntime.messageCenter.dotManager.clearDot(eDotType.join_inst);
    }

    private void onPassClick(SApproval selectedItem, View btnView) {
        ClickTracker.onClick(btnView);
        // Passes the applicant's current role, so the quick approve changes only the status; the
        // detail dialog can choose a different role.
        auditApplicant(selectedItem, eApprovalStatus.passed, selectedItem.role);
    }

    private void onDetailClick(SApproval selectedItem, View detailView) {
        ClickTracker.onClick(detailView);
        showApplicantDetail(selectedItem);
    }

    private void showApplicantDetail(final SApproval item) {
        // Looks up a dialog already registered under the class-name tag so a second tap does not
        // stack another copy.
        AccessApplicantDetailDialogFragment dialogFragment = (AccessApplicantDetailDialogFragment) getHostActivity().getSupportFragmentManager().findFragmentByTag(AccessApplicantDetailDialogFragment.class.getName());
        // Only a newly created dialog gets this item and listener. A reused one keeps the item it
        // was first built with.
        if (dialogFragment == null) {
            dialogFragment = new AccessApplicantDetailDialogFragment(item);
            dialogFragment.setOnAuditListener((auditStatus, role, callBack) -> {
                auditApplicantWithCallback(item, auditStatus, role, callBack);
            });
        }
        // Skips show() when the dialog is already attached, to avoid adding the same fragment
        // twice.
        if (!dialogFragment.isAdded()) {
            dialogFragment.show(getHostActivity().getSupportFragmentManager(), AccessApplicantDetailDialogFragment.class.getName());
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        PullToRefreshListView listView1 = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // Scaled padding of 20 at the sides, 10 on top and 120 at the bottom. With clipping off,
        // rows scroll through the padding instead of being cut at its edge.
        listView1.getRefreshableView().setPadding(
                SizeUtils.scaleHeight(20),
                SizeUtils.scaleHeight(10),
                SizeUtils.scaleHeight(20),
                SizeUtils.scaleHeight(120));
        listView1.getRefreshableView().setClipToPadding(false);

        // This fragment serves as both page loader and cell renderer; pages hold 20 items.
        listView = new PagedListView<>(getHostActivity(), this, this, listView1, 20);
        listView1.getRefreshableView().setDividerHeight(0);

        listView.showEmptyStateDetailedDefault(R.drawable.ls_default_works_icon, SkinUtils.getString(R.string.nodata_message_header_no_data_yet), null, true);
        // Triggers the first loadPage call; without it the list stays empty until the user pulls
        // to refresh.
        listView.loadNextPage();
    }

    @Override
    public void bindCell(int position, View cellView, SApproval data) {
        // Views whose tag is not an ApprovalCell are left unbound.
        if (cellView.getTag() instanceof ApprovalCell) {
            ApprovalCell cell = (ApprovalCell) cellView.getTag();
            cell.bind(position, data, false);
            // Listeners are reset on every bind so a recycled view acts on the item now shown, not
            // the one it held before.
            cell.auditButton.setOnClickListener(v -> onPassClick(data, v));
            cell.container.setOnClickListener(v -> onDetailClick(data, v));
        }
    }

    @Override
    public Class<?> getCellClass() {
        return ApprovalCell.class;
    }

    @Override
    public View createCellView(ViewGroup parentView) {
        return new ApprovalCell().createView(getInflater(), parentView);
    }

    @Override
    public void setCellVisible(View view, boolean visible) {
        
    }

    @Override
    public void loadPage(int pageSize, int pageIndex, final ListCallback<SApproval> listCallback) {
        // Always requests every approval status, so handled applications stay in the list next to
        // pending ones.
        ServiceRegistry.userService.getApprovalList(eApprovalStatus.all, pageSize, pageIndex, (r, e) -> {
            onApplicantsLoaded(listCallback, r, e);
        });
    }
}
