/*
 * Drives the member screen of a group through the GroupCourseCallback hooks. onFinish2 hides part
 * of the left panel, inflates the header stub and creates the member grid adapter. onStart then
 * resets the grid to normal mode, so onFinish2 must have run first. Admins get a delete-mode
 * toggle, an add-members button and a tappable snapshot. Other users get a button that exits the
 * group. onRefresh releases the GroupManager and drops the activity, left panel and adapter, after
 * which the page must not be used.
 */
package com.quanevan.tyty.inst.ui.group;

import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTextview;
import com.quanevan.tyty.inst.ui.group.addUser.AddUsersActivity;
import com.zhy.autolayout.AutoRelativeLayout;

import tracking.ClickTracker;

import app.helper.ViewStyleHelper;
import resource.SkinUtils;

public class GroupMemberPage implements GroupCourseCallback {

    private BaseActivity activity;
    private SGroupInfo groupInfo;
    private GroupLeftFragment leftView;
    private GroupMemberGrid memberAdapter;
    private GroupManager manager;
    private ColorFiltButton toggleButton;
    private PullToRefreshGridView memberGrid;
    private ColorFiltButton confirmButton;

    public GroupMemberPage(BaseActivity activity, GroupLeftFragment leftView, SGroupInfo groupInfo) {
        this.activity = activity;
        this.leftView = leftView;
        this.groupInfo = groupInfo;
        // The manager is created once here and released in onRefresh.
        this.manager = GroupManager.create(activity, SkinUtils.getString(R.string.description_q_zu), groupInfo);
    }

    public boolean isAdmin() {
        return groupInfo.amIAdmin();
    }

    @Override
    public int getCount() {
        return R.layout.fragment_group_member;
    }

    @Override
    public void onStart() {
        // memberAdapter is created in setupHeader, so this throws if onFinish2 has not run yet.
        this.memberAdapter.setGridMode(eGridMode.normal, false);
    }

    /**
     * Only buttons 1 and 2 and the edit, delete and class-number views are hidden. Buttons 3 and 4
     * keep their visibility.
     */
    private void hideLeftButtons() {
        leftView.actionButton1.setVisibility(View.GONE);
        leftView.actionButton2.setVisibility(View.GONE);
        leftView.editContainer.setVisibility(View.GONE);
        leftView.deleteContainer.setVisibility(View.GONE);
        leftView.classSnView.setVisibility(View.GONE);
    }

    @Override
    public void onFinish2() {
        hideLeftButtons();
        setupHeader();
        setupLeftView();
    }

    private void setupHeader() {
        // inflate replaces the stub in the hierarchy, so this can succeed only once per activity
        // view.
        ViewStub stub = (ViewStub) findView(R.id.group_memeber_header_stub);
        stub.setLayoutResource(R.layout.subview_header_right_group_manage);
        stub.inflate();

        HeaderTextview titleView = (HeaderTextview) findView(R.id.subview_group_manage_header_title);
        titleView.setText(SkinUtils.getString(R.string.title_qzcy));

        toggleButton = (ColorFiltButton) findView(R.id.select_user_search_btn);
        toggleButton.setVisibility(View.VISIBLE);
        // The label follows the role: delete for admins, exit for everyone else.
        SkinUtils.setText(toggleButton, isAdmin() ? R.string.button_s_chu : R.string.button_t_chu);
        toggleButton.setOnClickListener(v-> {
            ClickTracker.onClick(v);
            // Role is checked again at click time, not captured when the listener is set.
            if (isAdmin()) toggleDeleteMode();
            else dismissGroup();
        });

        if(isAdmin()){
            confirmButton = (ColorFiltButton) findView(R.id.select_user_confirm_btn);
            confirmButton.setText(SkinUtils.getString(R.string.button_t_jia));
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setOnClickListener(v -> {
                ClickTracker.onClick(v);
                startAddUsers();
            });
        }

        AutoRelativeLayout bottomBar= (AutoRelativeLayout) findView(R.id.pulltorefresh_container);
        GridView inner = (memberGrid = (PullToRefreshGridView) findView(R.id.group_member_grid)).getRefreshableView();
        inner.setNumColumns(4);
        ViewStyleHelper.applyTypefaceRecursive(activity, memberGrid);
        findView(R.id.group_member_bottom_bar).setVisibility(View.GONE);
        this.memberAdapter = new GroupMemberGrid(activity, memberGrid, groupInfo, eGroupQueryType.all, groupInfo.isClass());
        // Set before refreshGrid so the first load already leaves teachers out.
        this.memberAdapter.excludeTeachers = true;
        this.memberAdapter.refreshGrid();
    }

    /**
     * Toggle delete mode, preserve the relation of grid mode and the button text.
     * grid mode is deleted : button text should be 'cancel'
     */
    private void toggleDeleteMode() {
        // Flips between delete and normal. The button text below is chosen from the resulting
        // mode, keeping label and mode in step: delete mode shows cancel, normal mode shows
        // delete.
        eGridMode mode = this.memberAdapter.gridMode == eGridMode.delete ? eGridMode.normal : eGridMode.delete;
        this.memberAdapter.setGridMode(mode, false);
        if (this.memberAdapter.gridMode == eGridMode.delete) {
            toggleButton.setText(SkinUtils.getString(R.string.button_q_xiao));
            // Passing false clears the selection but keeps delete mode.
            reloadMembers(false);
        } else {
            toggleButton.setText(SkinUtils.getString(R.string.button_s_chu));
        }
    }

    private void setupLeftView() {
        if (isAdmin()) {
            leftView.snapshot.setOnClickListener(v -> {
                ClickTracker.onClick(v);
                // The snapshot is reloaded only when the permission callback reports success, with
                // the returned photo path.
                manager.checkStoragePermission((success, photoPath) -> {
                    if (success) {
                        AppBootstrap.contentObserver.loadImage(photoPath, leftView.snapshot);
                    }
                });
            });
            leftView.setPermissionVisible(true);
        } else {
            leftView.setPermissionVisible(false);
        }
    }

    private void dismissGroup() {
        // Closes the activity once the exit dialog reports its result, passing the app's
        // configured quit reason to the dialog.
        manager.showExitGroupDialog(ok -> activity.finish(), AppBootstrap.appRuntime.quitClassReason);
    }

    /**
     * @param delete whether to set the grid mode back to normal
     */
    private void reloadMembers(boolean delete) {
        memberAdapter.clearSelection();
        if (delete) {
            memberAdapter.setGridMode(eGridMode.normal, false);
        }
    }

    @Override
    public void onRefresh() {
        // Releases the manager. The references below are nulled, so findView and adapter calls
        // after this throw.
        if (manager != null)
            manager.release();
        leftView = null;
        memberAdapter = null;
        activity = null;
    }

    private void startAddUsers() {
        AddUsersActivity.start(activity, groupInfo.id, SkinUtils.getString(R.string.title_xzhy), groupInfo.groupType.toString(), new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int requestCode, Intent data) {
                // Only a result with request code 161 reloads the grid.
                if(requestCode == 161){
                    memberAdapter.refreshGrid();
                }
            }
        });
    }

    /**
     * Resolves ids against the whole activity, so the header and grid ids must exist in the
     * activity's view tree.
     */
    private View findView(int id) {
        return activity.findViewById(id);
    }


}
