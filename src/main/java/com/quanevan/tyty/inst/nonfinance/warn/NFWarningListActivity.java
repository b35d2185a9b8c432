/*
 * A deprecated screen listing warned users, with a search lock and a filter popup in its header.
 * onCreate starts four independent asynchronous loads: the institution's warning threshold, which
 * triggers building the header and list, and the users, groups and tracers that feed the filter
 * pickers. Those three lists are shared state that is read whenever a filter popup opens. A popup
 * copies them when it opens, so results arriving later do not reach one already open. The lock
 * button either opens a search input dialog or clears the search, depending on the list's dirty
 * flag.
 */
package com.quanevan.tyty.inst.nonfinance.warn;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.IntendTracerResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SIntendTracers;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.WarningThresholdResponse;
import com.quanevan.service.social.model.eQueryActiveType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import app.warning.WarningUserList;
import resource.SkinUtils;
import ui.header.HeaderBaseView;
import ui.header.TabHeader;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 非财务预警页面
 */
@Deprecated
public class NFWarningListActivity extends ViewBaseActivity {
    /**
     * Resolved once when the class initializes and used as the label of the default tracer.
     */
    private static final String descriptionText = SkinUtils.getString(R.string.description_dfp);
    /* 用户列表 */
    private final ArrayList<SUser> users = new ArrayList<>();
    /* 班级列表 */
    private final ArrayList<SGroupInfo> groups = new ArrayList<>();
    /* 跟进人列表 */
    private List<SIntendTracers.SIntendTracer> tracers = new ArrayList<>();

    /**
     * Assigned only when the threshold loads. applySearch and dismissLockDialog relabel it and are
     * reached only through its click listener, so it is set by then.
     */
    private ColorFiltButton lockButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // None of these calls waits for another, and nothing from this class appears until the
        // threshold callback arrives.
        loadThresholdConfig();
        loadUsers();
        loadGroups();
        loadTracers();
    }

    private void loadGroups() {
        ServiceRegistry.bannerService.getMineGroupsBySid(0, 1000, "", this::onGroupsLoaded);
    }

    private void loadUsers() {
        ServiceRegistry.bannerService.getNoStudentUsersAnyType(AppBootstrap.userSession.institution.groupId,
                0, 1000, "", eQueryActiveType.all.toString(), null, this::onUsersLoaded);
    }

    private void loadTracers() {
        ServiceRegistry.workService.getDefaultTracerList(this::onTracersLoaded);
    }

    private void loadThresholdConfig() {
        // 查询机构预警设置
        ServiceRegistry.bannerService.getInstWarnValue(AppBootstrap.appSettings.userConfig.institutionCode, this::onThresholdLoaded);
    }

    /**
     * The error argument is ignored, and a null response means the header and list are never
     * built.
     */
    private void onThresholdLoaded(WarningThresholdResponse response, Exception e) {
        showWarningDialog(response);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showWarningDialog(WarningThresholdResponse response) {
        if (response == null) return;
        HeaderBaseView header = new TabHeader(new String[]{SkinUtils.getString(R.string.button_title_yxqyj)});
        setHeaderWithBinder(header);

        // remainDays from the threshold response is handed to the list.
        WarningUserList userList = new WarningUserList(getHostActivity(),
                SkinUtils.getString(R.string.button_title_yxqyj), response.remainDays);
        userList.createViewIn(createFrameContainer());

        // Kept in a field so the search code can switch its label between lock and cancel.
        lockButton = header.addStringButton(R.string.button_s_suo);
        lockButton.setOnClickListener(view -> onLockClicked(userList, view));
        header.addStringButton(R.string.button_shai_xuan).setOnClickListener(view -> onFilterClicked(userList, view));
    }

    /**
     * Inserted at index 0 with the key "-1", so it appears first in the tracer picker.
     */
    private void addDefaultTracer() {
        SIntendTracers.SIntendTracer tracer = new SIntendTracers.SIntendTracer();
        tracer.tracerId = "-1";
        tracer.tracerName = descriptionText;
        this.tracers.add(0, tracer);
    }

    // region 数据加载回调
    private void onGroupsLoaded(GroupsResponse response, Exception e) {
        // Groups are appended only when the handler returns true.
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.description_hqszbj))) {
            this.groups.addAll(response.groups);
        }
    }

    private void onUsersLoaded(UserListResponse resp, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), resp, e, SkinUtils.getString(R.string.description_hqyh))) {
            this.users.addAll(resp.users);
        }
    }

    private void onTracersLoaded(IntendTracerResponse resp, Exception e) {
        // Failures end here without a message, unlike the other loaders, and the tracer list stays
        // as it was.
        if (e != null || resp == null) return;
        SIntendTracers intended = resp.data;
        if (intended != null) {
            // The default entry is added after the loaded ones so it lands in front of them; each
            // successful callback adds another.
            this.tracers.addAll(intended.list);
            // 添加默认跟进人
            addDefaultTracer();
        }
    }

    // endregion

    private void onLockClicked(WarningUserList userList, View view) {
        ClickTracker.onClick(view);
        toggleLock(userList);
    }

    private void onFilterClicked(WarningUserList userList, View view) {
        ClickTracker.onClick(view);
        showFilterPopup(userList);
    }

    // region lock dialog
    private void applySearch(WarningUserList userList, String text) {
        // Empty text leaves the label and the list unchanged; otherwise the search runs on trimmed
        // lowercase text.
        if (!TextUtils.isEmpty(text)) {
            SkinUtils.setText(lockButton, R.string.button_q_xiao);
            userList.onSearch(text.toLowerCase().trim());
        }
    }

    private void dismissLockDialog(WarningUserList userList) {
        SkinUtils.setText(lockButton, R.string.button_s_suo);
        // The label always reverts, but the list is reset and stopped only while its root view is
        // visible.
        if (userList != null && userList.isRootVisible()) {
            userList.onReset();
            userList.onStop();
        }
    }

    private void toggleLock(WarningUserList userList) {
        // A false dirty flag opens the input dialog, and a true one clears the current search.
        boolean dirty = userList.dirty;
        if (!dirty) {
            InputDialog dialog = new InputDialog(this, SkinUtils.getString(R.string.button_s_suo), "",
                    SkinUtils.getString(R.string.description_qsryhmhsjhjxss), text -> applySearch(userList, text));
            dialog.show();
        } else if (dirty) {
            dismissLockDialog(userList);
        }
    }
    // endregion

    // region filter
    private void showFilterPopup(WarningUserList userList) {
        View rootView = userList.getRootView();
        // Without a root view there is nothing to anchor to, so no popup is created.
        if (rootView == null) return;

        // A new popup is made each time, and confirm passes its filter to userList.setFilter.
        FilterPopupWindow popupWindow = new FilterPopupWindow(this, rootView, userList::setFilter);
        // Called before showing, so the popup opens already styled with the list's current filter
        // and holding the lists loaded so far.
        popupWindow.restoreFilter(this.users, this.groups, this.tracers, userList.getFilter());
        popupWindow.showAtLocation(rootView, Gravity.RIGHT, 0, 0);
    }
    // endregion
}
