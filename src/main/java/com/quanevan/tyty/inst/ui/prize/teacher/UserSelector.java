/*
 * Runs user-picking flows for a host activity and reports the outcome through a SelectionCallback.
 * Which screen opens depends on app mode: QiPei mode uses an organization schema picker in a
 * portrait or landscape variant, and otherwise a classmate, group or awarder screen opens. Each
 * result handler stores the picked list in userList before invoking the callback, so the field
 * also serves as the preselection for later launches, and setUserList sets it directly. Whether
 * the callback fires, and whether it receives null, differs per flow.
 */
package com.quanevan.tyty.inst.ui.prize.teacher;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eQueryType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.ui.group.list.GroupListActivityNew;
import com.quanevan.tyty.inst.ui.manage.validily.AddToQPInst;
import com.quanevan.tyty.inst.ui.select.user.SelectClassmateActivity;
import com.quanevan.tyty.inst.ui.select.user.SelectUserInGroupActivity;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameter;
import com.quanevan.tyty.inst.ui.select.user.UserList;
import com.quanevan.tyty.qpinst.ui.organizationSchema.OrganizationSchemaSelectConfig;
import com.quanevan.tyty.qpinst.ui.organizationSchema.SelectOrganizationSchemaActivity_H;
import com.quanevan.tyty.qpinst.ui.organizationSchema.SelectOrganizationSchemaActivity_V;

public class UserSelector {
    /**
     * May receive null: selectFromClassmates passes null whenever its screen returns anything but
     * RESULT_OK.
     */
    public interface SelectionCallback {
        void onUsersSelected(UserList users);
    }

    private SelectionCallback callback;
    public SelectUserParameter selectParameter;
    /**
     * Passed to launched screens as the current selection and overwritten by results.
     */
    public UserList userList;
    public BaseActivity activity;

    public UserSelector(BaseActivity activity, SelectUserParameter selectParameter, SelectionCallback callback){
        this.callback = callback;
        this.selectParameter = selectParameter;
        this.activity = activity;
    }

    /**
     * Reads the serializable "kUserInfo" extra. The callback fires only for RESULT_OK with a
     * non-empty list, so a cancel or an empty pick leaves userList and the callback untouched.
     */
    private void handleUserItemsResult(int resultCode, Intent data){
        if (resultCode == Activity.RESULT_OK && data != null) {
            AddToQPInst.UserItems selectedItems = (AddToQPInst.UserItems) data.getSerializableExtra("kUserInfo");
            if (selectedItems != null && selectedItems.userList != null && !selectedItems.userList.isEmpty()) {
                userList = new UserList(selectedItems.userList);
                callback.onUsersSelected(userList);
            }
        }
    }

    /**
     * Unlike handleUserItemsResult, this fires the callback for any RESULT_OK even if the
     * extracted list is null. Other result codes are ignored.
     */
    private void handleUserListResult(int resultCode, Intent data){
        if (resultCode == Activity.RESULT_OK) {
            userList = IntentUtils.getJsonExtraByClass(data, UserList.class);
            callback.onUsersSelected(userList);
        }
    }

    /**
     * The portrait check selects the vertical or horizontal picker, and both report into
     * handleUserItemsResult.
     */
    private void launchOrgSchemaSelector(OrganizationSchemaSelectConfig OrgSchemaSelectConfig){
        if (AppBootstrap.isPortraitApp()){
            SelectOrganizationSchemaActivity_V.start(activity, OrgSchemaSelectConfig, this::handleUserItemsResult);
        }else{
            SelectOrganizationSchemaActivity_H.start(activity, OrgSchemaSelectConfig, this::handleUserItemsResult);
        }
    }

    /**
     * In QiPei mode this opens a multi-select over all types with the given title, querying group
     * members when no organization schema is configured. Unlike selectAwarders, it passes no
     * default selection. Otherwise group teachers pick through a group, and everyone else picks
     * from classmates.
     */
    public void selectUsersWithTitle(String title){
        if (AppBootstrap.isQiPei()){
            OrganizationSchemaSelectConfig OrgSchemaSelectConfig = new OrganizationSchemaSelectConfig();
            OrgSchemaSelectConfig.selectType = OrganizationSchemaSelectConfig.eSelectType.all;
            OrgSchemaSelectConfig.isMultSelect = true;
            OrgSchemaSelectConfig.title = title;
            if (!AppBootstrap.subjectModelConfig.hasOrganizationSchema()){
                OrgSchemaSelectConfig.queryType = eQueryType.groupMember;
            }
            launchOrgSchemaSelector(OrgSchemaSelectConfig);
        }else {
            if (AppBootstrap.userSession.profile.toSUser().role == eGroupRole.groupTeacher) {
                selectFromGroup();
            } else {
                selectFromClassmates();
            }
        }

    }


    /**
     * The QiPei branch dereferences userList.users, so userList must be set beforehand by
     * setUserList or an earlier result. The other branch opens SelectedAwardersActivity, whose
     * reduced list returns through handleUserListResult.
     */
    public void selectAwarders(){
        if (AppBootstrap.isQiPei()){
            AddToQPInst.UserItems defaultSelectedUsers = new AddToQPInst.UserItems();
            defaultSelectedUsers.userList = userList.users;
            OrganizationSchemaSelectConfig OrgSchemaSelectConfig = new OrganizationSchemaSelectConfig();
            OrgSchemaSelectConfig.selectType = OrganizationSchemaSelectConfig.eSelectType.all;
            OrgSchemaSelectConfig.defaultSelectedUsers = defaultSelectedUsers;
            OrgSchemaSelectConfig.isMultSelect = true;
            if (!AppBootstrap.subjectModelConfig.hasOrganizationSchema()){
                OrgSchemaSelectConfig.queryType = eQueryType.groupMember;
            }
            launchOrgSchemaSelector(OrgSchemaSelectConfig);
        }else {
            SelectedAwardersActivity.launch(activity.getHostActivity2(), userList, this::handleUserListResult);
        }
    }


    /**
     * Passing true here differs from selectFromClassmatesWithCallback. This is the only flow that
     * reports a non-OK result, as null.
     */
    public void selectFromClassmates(){

        SelectClassmateActivity.start(activity, userList, selectParameter, true,
                new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            userList = IntentUtils.getJsonExtraByClass(data, UserList.class);
                            callback.onUsersSelected(userList);
                        } else {
                            callback.onUsersSelected(null);
                        }
                    }
                });
    }

    public void setUserList(UserList userList){
        this.userList = userList;
    }
    /**
     * Bypasses both SelectionCallback and the userList update, forwarding the raw result to the
     * caller's callback if one is given.
     */
    public void selectFromClassmatesWithCallback(ActivityResultDispatcher.ResultCallback callbackResult) {

        SelectClassmateActivity.start(activity, userList, selectParameter, false,
                new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (callbackResult != null) {
                            callbackResult.onResult(resultCode, data);
                        }
                    }
                });
    }

    /**
     * Two steps: the group list opens first, and only when it returns result code 160 does the
     * member screen for that group open, with userList as preselection. Only RESULT_OK from the
     * second step updates userList and fires the callback, and every other outcome is silent.
     */
    public void selectFromGroup() {
        GroupListActivityNew.startWithOptions(activity, true, false, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == 160) {
                    SGroupInfo groupInfo = IntentUtils.getJsonExtraByClass(data, SGroupInfo.class);

                    SelectUserInGroupActivity.startWithoutTitle(activity, groupInfo.getID(), userList, selectParameter, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            if (resultCode == Activity.RESULT_OK) {
                                userList = IntentUtils.getJsonExtraByClass(data, UserList.class);
                                callback.onUsersSelected(userList);
                            }
                        }
                    });
                }
            }
        });
    }
}
