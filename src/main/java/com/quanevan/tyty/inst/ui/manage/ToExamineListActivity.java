/*
 * Shows a paged list of approval requests under a five-column header, where three columns are
 * pull-down filters for group role, register origin and approval status. Picking a filter value
 * stores it in a field and calls resetAndLoad on the pager, whose loadPage callback sends all
 * three current filter fields to the user service's getApprovalList. Rows are ApprovalCell views;
 * selecting a row or pressing its audit button opens the details screen, and the list reloads in
 * place only if that screen reports a change. Every finished load, successful or not, also asks
 * the dot manager to update the join_inst dot.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.ApprovalListResponse;
import com.quanevan.service.user.model.SApproval;
import com.quanevan.service.user.model.eApprovalStatus;
import com.quanevan.service.user.model.eRegisterOrigin;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.course.CourseCardFilterHelper;
import com.quanevan.tyty.inst.ui.course.CourseOptionArrays;
import com.quanevan.tyty.inst.ui.homework.CustomPullDownButton;

import app.cell.ApprovalCell;
import app.util.DefaultIconRes;
import app.session.ListCallback;
import app.session.ServiceResult;
import callback.BooleanFinishListener;
import tracking.ClickTracker;
import resource.SkinUtils;
import ui.header.HeaderBarTitle;
import ui.paging.CellModel;
import ui.paging.PagedListView;

public class ToExamineListActivity extends ViewBaseActivity implements CellModel<SApproval> {

    // 分栏宽度比例
    private static final float[] columnWidths = {3.4f, 1.4f, 1.9f, 1.9f, 1.4f};

    /**
     * Filter values read by loadPage on every request; the status starts at all, while
     * registerOrigin and groupRole stay null until the user picks from their menus, so the first
     * page is requested with them null.
     */
    private eApprovalStatus approvalStatus = eApprovalStatus.all;
    private eRegisterOrigin registerOrigin;
    private eGroupRole groupRole;
    private CourseCardFilterHelper popupMenu;
    /**
     * Assigned near the end of onCreate, after the filter listeners are set up; those listeners
     * only touch it when clicked, by which time it exists.
     */
    private PagedListView<SApproval, ListView> pageLoader;

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, ToExamineListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHeaderWithBinder(new HeaderBarTitle(SkinUtils.getString(R.string.title_apply_list)));
        setHeaderStyle((int) getHostActivity().getResources().getDimension(R.dimen.list_header_h),(int) getHostActivity().getResources().getDimension(R.dimen.full_screen_margin_left),(int) getHostActivity().getResources().getDimension(R.dimen.full_screen_margin_right),0);
        popupMenu = new CourseCardFilterHelper();
        // Each header call takes the width at the matching index of columnWidths, 0 through 4, so
        // adding or moving a column means editing that array too.
        setHeaderTitle(SkinUtils.getString(R.string.button_c_yuan), columnWidths[0]);
        // role
        CustomPullDownButton role = setHeaderPullDownButton(SkinUtils.getString(R.string.description_l_xing), columnWidths[1]);
        role.setButtonEnabled(true);
        role.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                ((CustomPullDownButton) v).setButtonStatus(true);
                // The menu gets the labels, the matching values and the current selection; the
                // callback clears the pressed state, stores the choice and restarts paging from
                // the first page.
                popupMenu.showOptionMenu(getHostActivity(), v,
                        CourseOptionArrays.roleLabels, CourseOptionArrays.groupRoles, groupRole,
                        new CourseCardFilterHelper.OptionCallback<eGroupRole>() {
                            @Override
                            public void onSelected(String selectedLabel, eGroupRole selectedValue) {
                                ((CustomPullDownButton) v).setButtonStatus(false);
                                groupRole = selectedValue;
                                // resetAndLoad is needed because loadPage reads groupRole at
                                // request time; rows already shown were fetched with the old
                                // value.
                                pageLoader.resetAndLoad();
                            }
                        });
            }
        });
        // register
        CustomPullDownButton origin = setHeaderPullDownButton(SkinUtils.getString(R.string.description_register_way_sub2), columnWidths[2]);
        origin.setButtonEnabled(true);
        origin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                ((CustomPullDownButton) v).setButtonStatus(true);
                popupMenu.showOptionMenu(getHostActivity(), v,
                        CourseOptionArrays.registerLabels, CourseOptionArrays.registerOrigins, registerOrigin,
                        new CourseCardFilterHelper.OptionCallback<eRegisterOrigin>() {
                            @Override
                            public void onSelected(String selectedLabel, eRegisterOrigin selectedValue) {
                                ((CustomPullDownButton) v).setButtonStatus(false);
                                registerOrigin = selectedValue;
                                pageLoader.resetAndLoad();
                            }
                        });
            }
        });
        // creat time
        setHeaderTitle(SkinUtils.getString(R.string.description_register_time_sub2), columnWidths[3]);
        // audit status
        CustomPullDownButton approval = setHeaderPullDownButton(SkinUtils.getString(R.string.button_z_tai), columnWidths[4]);
        approval.setButtonEnabled(true);
        approval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                ((CustomPullDownButton) v).setButtonStatus(true);
                popupMenu.showOptionMenu(getHostActivity(), v,
                        CourseOptionArrays.approvalLabels, CourseOptionArrays.approvalStatuses,approvalStatus,
                        new CourseCardFilterHelper.OptionCallback<eApprovalStatus>() {
                            @Override
                            public void onSelected(String selectedLabel, eApprovalStatus selectedValue) {
                                ((CustomPullDownButton) v).setButtonStatus(false);
                                approvalStatus = selectedValue;
                                pageLoader.resetAndLoad();
                            }
                        });
            }
        });

        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) createPullToRefreshList();
        // The pager fetches rows through loadPage 20 at a time and builds and binds them through
        // this activity's cell methods.
        pageLoader = new PagedListView<>(this,this,this,pullToRefreshListView,20);
        pageLoader.showEmptyStateWithDesc(DefaultIconRes.getDefaultIconRes(101),SkinUtils.getString(R.string.message_zwcysq),"");
        // The first page is requested right away, with approvalStatus all and the other filters
        // null.
        pageLoader.loadNextPage();
        pageLoader.setItemSelectListener(this);
    }

    @Override
    public boolean onItemSelected(int index, SApproval item) {
        ToExamineDetailsActivity.start(getHostActivity(), item.auditId, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean changed) {
                // refreshKeepPosition runs only when the details screen reports a change, so
                // returning without an action leaves the list untouched.
                if (changed){
                    pageLoader.refreshKeepPosition();
                }
            }
        });
        return false;
    }

    @Override
    public Class<?> getCellClass() {
        return ApprovalCell.class;
    }

    @Override
    public View createCellView(ViewGroup viewGroup) {
        ApprovalCell cell = new ApprovalCell();
        View view = cell.createView(getLayoutInflater(), viewGroup);
        return view;
    }

    /**
     * No-op: cell visibility changes need no handling here.
     */
    @Override
    public void setCellVisible(View cell, boolean bVisible) {

    }

    @Override
    public void bindCell(int index, View view, SApproval item) {
        // Views whose tag is not an ApprovalCell are left unbound.
        if (view.getTag() instanceof ApprovalCell) {
            ApprovalCell cell = (ApprovalCell) view.getTag();
            cell.bind(index, item, false);
            // The listener is replaced on every bind because views are reused, so it always
            // captures this row's index and item rather than a previous row's.
            cell.auditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    onItemSelected(index, item);
                }
            });
        }
    }

    @Override
    public void loadPage(int fromIndex, int step, final ListCallback<SApproval> userListCallback) {
        // The filter fields are read when the request is made, not when the pager was created, so
        // a reset after a filter change fetches with the new values.
        ServiceRegistry.userService.getApprovalList(fromIndex, step, approvalStatus, groupRole, registerOrigin, (ApprovalListResponse presenter, Exception ex) -> {
            onApprovalsLoaded(userListCallback, presenter, ex);
        });
    }

    private void onApprovalsLoaded(ListCallback<SApproval> listCallback,ApprovalListResponse result, Exception e){
        // A true result from handleErrorAndShow is treated as success and hands the page list on
        // with no error; otherwise the pager gets a null list and a ServiceResult built from the
        // exception.
        if (ErrorHandler.handleErrorAndShow(getHostActivity(), result, e, SkinUtils.getString(R.string.tst_q_qiu), false)) {
            listCallback.onDataLoaded(result.list, null);
        } else {
            listCallback.onDataLoaded(null, new ServiceResult(e));
        }
        // Runs after both branches, so the dot is refreshed even when loading fails.
        AppBootstrap.appRuntime.messageCenter.dotManager.update(eDotType.join_inst);
    }

}
