/*
 * Opens one of several user-picking screens and reports the chosen users back through
 * SelectionCallback. launch picks the route. For the eAssignTaskDelegate type, it opens a group
 * list when no group id is set, or goes straight to that group's users. Other types route by the
 * signed-in user's role: a teacher picks a class and then its users, and anyone else picks
 * classmates. userGroup holds the selection; callers set it before launch, each picker receives it
 * as its starting point, and results overwrite it. Group and in-group paths report through
 * onSelectionDone, while classmate and teacher paths use onSelected.
 */
package com.quanevan.tyty.qpinst.ui.select;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.list.GroupListActivityNew;
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig;
import com.quanevan.tyty.inst.ui.select.user.SelectClassmateActivity;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameter;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameterBase;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;
import com.quanevan.tyty.qpinst.ui.group.list.GroupListActivityNewPort;
import com.quanevan.tyty.qpinst.ui.select.group.SelectGroupAssignHomeworkQP;
import com.quanevan.tyty.qpinst.ui.select.user.SelectUserInGroupOldActivity;
import com.quanevan.tyty.qpinst.ui.select.user.SelectUserParameterQP;
import com.quanevan.tyty.qpinst.ui.user.SelectUserInGroupActivityPort;

import resource.SkinUtils;

public class GroupUserSelector {

    /**
     * Called without a null check in every result handler except openClassmatesWithCallback, so it
     * must be non-null.
     */
    private SelectionCallback callback;
    public SelectUserParameter parameter;
    public BaseActivity activity;
    /**
     * Null until setUserGroup or a picker result sets it, and it is passed to the pickers as is.
     */
    public UserGroupList userGroup;

    public interface SelectionCallback {
        void onSelectionDone(String groupId, UserGroupList userGroup);

        void onSelected(UserGroupList userGroup);
    }

    public GroupUserSelector(BaseActivity activity, SelectUserParameter param, SelectionCallback callback) {
        this.callback = callback;
        this.parameter = param;
        this.activity = activity;
    }

    /**
     * The group id comes from the result extra. A cancelled or empty result reports null for both
     * the id and the list.
     */
    private void onGroupResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            userGroup = IntentUtils.getJsonExtraByClass(data, UserGroupList.class);
            String groupId = data.getStringExtra("key_extra_group_id");
            callback.onSelectionDone(groupId, userGroup);
        } else {
            callback.onSelectionDone(null, null);
        }
    }

    /**
     * The group id is already known from the caller, so even a cancelled result reports it, paired
     * with a null list.
     */
    private void onUserResult(String groupId, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            userGroup = IntentUtils.getJsonExtraByClass(data, UserGroupList.class);
            callback.onSelectionDone(groupId, userGroup);
        } else {
            callback.onSelectionDone(groupId, null);
        }
    }

    /**
     * 选择群组
     */
    public void openGroupList() {
        iActivityListenerCreator activityListenerCreator = SelectGroupAssignHomeworkQP.createCreator(1,
                "",
                null,
                eWorkcellType.plan,
                true);
        // Turns on user selection and turns off authorship in a fresh config before opening the
        // group list.
        SelectClassConfig config = new SelectClassConfig(false, false, true);
        config.setShowSelectUser(true);
        config.setHasAuthor(false);
        GroupListActivityNewPort.startWithUserList(activity,
                userGroup,
                activityListenerCreator,
                SkinUtils.getString(R.string.title_xzxy),
                config
                , this::onGroupResult);
    }

    /**
     * 选择团队之中的用户
     */
    public void openUsersInGroup(String groupId) {
        SelectUserParameterQP param = new SelectUserParameterQP(SelectUserParameterBase.eSelectorType.eAssignTaskDelegate);
        param.setAssignParam(null, groupId, null, -1, "");
        SelectUserInGroupActivityPort.start(activity, SkinUtils.getString(R.string.title_xzxy), groupId, userGroup, param,
                (resultCode, data) -> onUserResult(groupId, resultCode, data));
    }

    /**
     * Routing example: with eAssignTaskDelegate and group id "g7", openUsersInGroup("g7") runs.
     * With that type and an empty group id, openGroupList runs. Any other type uses the signed-in
     * user's role.
     */
    public void launch() {
        if (parameter.getSelectorType() == SelectUserParameterBase.eSelectorType.eAssignTaskDelegate) {
            // 未指定群组时先选择群组，否则直接选择该群组中的用户
            if (parameter.getAssignParam() == null || TextUtils.isEmpty(parameter.getAssignParam().groupId)) {
                openGroupList();
            } else {
                openUsersInGroup(parameter.getAssignParam().groupId);
            }
        } else if (AppBootstrap.userSession.profile.toSUser().role == eGroupRole.groupTeacher) {
            openGroupUsers();
        } else {
            openClassmates();
        }
    }

    /**
     * On RESULT_OK the returned list replaces userGroup before onSelected fires; any other code
     * reports null.
     */
    public void openClassmates() {
        SelectClassmateActivity.start(activity, userGroup, parameter,
                true, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            userGroup = IntentUtils.getJsonExtraByClass(data, UserGroupList.class);
                            callback.onSelected(userGroup);
                        } else {
                            callback.onSelected(null);
                        }
                    }
                });
    }

    public void setUserGroup(UserGroupList userGroup) {
        this.userGroup = userGroup;
    }

    /**
     * Passes the raw result to the given callback instead of SelectionCallback, and leaves
     * userGroup unchanged. A null callback simply drops the result.
     */
    public void openClassmatesWithCallback(ActivityResultDispatcher.ResultCallback callback) {
        SelectClassmateActivity.start(activity, userGroup, parameter,
                false, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (callback != null)
                            callback.onResult(resultCode, data);
                    }
                });
    }

    /**
     * Two steps: first the class list, then the users of the class chosen there. Only result code
     * 160 leads on to the user picker, and only RESULT_OK from that picker updates userGroup and
     * calls onSelected. Any other code at either step produces no callback at all.
     */
    public void openGroupUsers() {
        GroupListActivityNew.startWithOptions(activity,
                true, false, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        // 160: 返回了选中的班级
                        if (resultCode == 160) {
                            // The chosen class arrives as a JSON SGroupInfo, and its id scopes the
                            // user picker.
                            SGroupInfo groupInfo = IntentUtils.getJsonExtraByClass(data, SGroupInfo.class);
                            SelectUserInGroupOldActivity.startForGroup(activity,
                                    groupInfo.getID(),
                                    userGroup,
                                    parameter,
                                    new ActivityResultDispatcher.ResultCallback() {
                                        @Override
                                        public void onResult(int resultCode, Intent data) {
                                            if (resultCode == Activity.RESULT_OK) {
                                                userGroup = IntentUtils.getJsonExtraByClass(data, UserGroupList.class);
                                                callback.onSelected(userGroup);
                                            }
                                        }
                                    });
                        }
                    }
                });
    }
}
