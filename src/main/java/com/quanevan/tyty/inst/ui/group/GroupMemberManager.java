/*
 * Shows the members of a group in a four-column pull-to-refresh grid, with header buttons that
 * depend on the kind of group and on whether the current user is an admin. onRootViewReady builds
 * everything. For a group it creates groupMemberGrid and the GroupManager exit helper, plus remove
 * and (for admins) add buttons. For a class it creates classMemberGrid and a lock button. Each
 * click handler and public method touches only the fields of one branch, so it relies on
 * onRootViewReady having run that branch first.
 */
package com.quanevan.tyty.inst.ui.group;

import android.content.Intent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.addUser.AddUsersActivity;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import resource.SkinUtils;

import tracking.ClickTracker;

public class GroupMemberManager extends RightBaseFragment2 {
    private GroupMemberGrid groupMemberGrid;

    private ColorFiltButton removeButton;
    private GroupManager groupExitHelper;

    private ColorFiltButton lockButton;
    private GroupMemberGrid classMemberGrid;
    private ColorFiltButton addButton;

    /**
     * True while a password entered through the lock dialog is applied as the keyword filter of
     * classMemberGrid; it always changes together with lockPassword in toggleLock.
     */
    private boolean locked;

    private SGroupInfo groupInfo;
    private String lockPassword;

    public GroupMemberManager(BaseActivity activity, SGroupInfo groupInfo) {
        super(activity);
        lockPassword  =null;
        this.groupInfo = groupInfo;
    }

    private void onLockClicked(View view){
        ClickTracker.onClick(view);
        toggleLock();
    }

    private void toggleDeleteMode(){
        // Flips between delete and normal mode, then reads gridMode back to choose the button
        // label.
        groupMemberGrid.setGridMode(groupMemberGrid.gridMode == eGridMode.delete ? eGridMode.normal : eGridMode.delete, false);
        if (groupMemberGrid.gridMode == eGridMode.delete){
            // Entering delete mode also clears any earlier selection through refreshGrid(false),
            // which leaves the new mode in place.
            removeButton.setText(SkinUtils.getString(R.string.button_q_xiao));
            refreshGrid(false);
        }else
            removeButton.setText(SkinUtils.getString(R.string.button_s_chu));
    }

    private void onRemoveClicked(View view){
        ClickTracker.onClick(view);

        // The same button does different jobs: admins toggle delete mode, everyone else leaves the
        // group. This matches the label chosen when the button is created.
        if (isCurrentUserAdmin()){
            toggleDeleteMode();
        }else{
            exitGroup();
        }
    }

    private void onAddClicked(View view){

        ClickTracker.onClick(view);
        
        openAddUsers();
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        String title = SkinUtils.getString(R.string.button_c_yuan);
        HeaderTitleFragment headerTitleFragment = new HeaderTitleFragment(title);

        addHeaderView(headerTitleFragment);

        PullToRefreshGridView pullToRefreshGridView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        pullToRefreshGridView.getRefreshableView().setNumColumns(4);

        if (groupInfo.isGroup()){
            groupExitHelper = GroupManager.create(getActivity(), SkinUtils.getString(R.string.description_q_zu), groupInfo);

            groupMemberGrid = new GroupMemberGrid(getActivity(), pullToRefreshGridView, groupInfo, eGroupQueryType.all, groupInfo.isClass());
            // Set before refreshGrid so that the first load already applies it.
            groupMemberGrid.excludeTeachers = true;

            groupMemberGrid.refreshGrid();

            // Admins get the label used for delete mode toggling, other members the exit label.
            int removeRes = isCurrentUserAdmin() ? R.string.button_s_chu : R.string.button_t_chu;
            removeButton = headerTitleFragment.addTextButton(SkinUtils.getString(removeRes));
            removeButton.setOnClickListener(v -> onRemoveClicked(v));

            if (isCurrentUserAdmin()){
                addButton = headerTitleFragment.addTextButton(SkinUtils.getString(R.string.button_t_jia));
                addButton.setOnClickListener(v -> {
                    onAddClicked(v);
                });
            }
        }else if(groupInfo.isClass()){

            lockButton = headerTitleFragment.addTextButton(SkinUtils.getString(R.string.button_s_suo));
            lockButton.setVisibility(View.VISIBLE);
            lockButton.setOnClickListener(v->{
                onLockClicked(v);
            });

            classMemberGrid = new GroupMemberGrid(getActivity(), pullToRefreshGridView, groupInfo, eGroupQueryType.adminAndTeacherAndStudent, groupInfo.isClass());
            classMemberGrid.excludeTeachers = true;

            // The listener is empty, so selection changes in the class grid trigger nothing here.
            classMemberGrid.setSelectionListener(new OnChoiceListener() {
                @Override
                public void onClick(boolean hasChanged) {

                }
            });
            classMemberGrid.refreshGrid();
        }

    }

    public void toggleLock(){

        // Unlocking clears the password first, so null is what reaches setKeyword.
        if(locked) {
            lockPassword = null;
            locked = false;
            SkinUtils.setText(lockButton,R.string.button_s_suo);

            classMemberGrid.setKeyword(lockPassword);
            lockButton.refreshFilter();
        } else {
            // Nothing changes until InputDialog calls this callback, so until then locked stays
            // false and the grid stays unfiltered.
            InputDialog inputDialog = new InputDialog(getActivity(),SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsryhnchsj), (password)->{
                lockPassword = password;
                locked = true;
                classMemberGrid.setKeyword(lockPassword);
                SkinUtils.setText(lockButton,R.string.button_q_xiao);
                lockButton.refreshFilter();

            });
            inputDialog.show();
        }
    }

    private void exitGroup(){
        groupExitHelper.showExitGroupDialog(new GroupManager.FinishListener() {
            @Override
            public void onFinish(boolean success) {
                // Finishes the host activity whatever the success flag says.
                getActivity().finish();
            }
        }, AppBootstrap.appRuntime.quitClassReason);
    }

    private void openAddUsers(){

        AddUsersActivity.start(getActivity(), groupInfo.id, SkinUtils.getString(R.string.title_xzhy), groupInfo.groupType.toString(), new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {

                // Only result code 161 reloads the member grid; any other code leaves it as it
                // was.
                if (resultCode == 161 ){
                    groupMemberGrid.refreshGrid();
                }
            }
        });
    }

    public boolean isCurrentUserAdmin(){
        return groupInfo.amIAdmin();
    }

    /**
     * Always clears the selection and resets to normal mode only when changeMode is true. It works
     * on groupMemberGrid, so it needs the group branch of onRootViewReady.
     */
    public void refreshGrid(boolean changeMode){
        groupMemberGrid.clearSelection();
        if (changeMode)
            groupMemberGrid.setGridMode(eGridMode.normal, false);
    }


}
