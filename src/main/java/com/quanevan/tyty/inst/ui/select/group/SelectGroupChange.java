/*
 * Moves a preset list of users from their current group into a group the user picks, after a
 * confirm dialog. Parameter holds the source group and the users, and its create method builds
 * this listener around the dispatcher's activity. On confirm, moveMembers handles one user at a
 * time, first changeUserGroup and then addUserToGroup, and stops at the first failed change. The
 * shared failedUsers field decides whether a success toast shows and the activity finishes. The
 * target group is then fetched again and posted on the app event bus.
 */
package com.quanevan.tyty.inst.ui.select.group;

import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;

import java.util.ArrayList;
import java.util.List;

import callback.BooleanFinishListener;
import callback.ValueCallback2;
import app.helper.NickNameDisplay;
import resource.SkinUtils;
import app.util.ToastUtils;

public class SelectGroupChange implements GroupSelectListener{

    /**
     * Creator that carries the source group and the users to move; create casts the dispatcher's
     * activity to BaseActivity, so that activity must be a BaseActivity or a ClassCastException
     * follows.
     */
    public static class Parameter implements iActivityListenerCreator<GroupSelectListener> {
        public SGroupInfo   groupInfo;
        public List<SUser>  users;

        @Override
        public GroupSelectListener create(ActivityResultDispatcher dispatcher) {
            return new SelectGroupChange((BaseActivity) dispatcher.getActivity(),this);
        }
    }


    private BaseActivity      activity;
    private Parameter         parameter;

    public SelectGroupChange(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }


    /**
     * A pick of a plain list of groups is ignored here; only a single group pick starts a move.
     */
    @Override
    public void onSelectGroupList(List<SGroupInfo> groups) {
    }

    /**
     * The users list is stored as given, not copied, and moveMembers removes each user from it as
     * that user is moved, so the caller's list shrinks.
     */
    public static iActivityListenerCreator<GroupSelectListener> creatorFor(SGroupInfo group, List<SUser> users){
        Parameter p = new Parameter();
        p.groupInfo = group;
        p.users = users;
        return p;
    }

    @Override
    public void onSelectGroupWithSelectedMembers(SGroupInfo selectedGroup, UserGroupList selectedMembers) {
        GroupSelectHelper.dispatchWithMembers(this,selectedGroup,selectedMembers);
    }

    @Override
    public void onSelectGroupList(List onlineSelectedGroupList, List newSelectedGroupList, List selectedGroupList) {
        GroupSelectHelper.dispatchGroupList(this,onlineSelectedGroupList,newSelectedGroupList,selectedGroupList);
    }

    @Override
    public void onSelectGroup(final SGroupInfo info) {
        // Picking the group the users are already in shows a toast and returns before any dialog;
        // info.id must be non-null or equals throws.
        if(info.id.equals(parameter.groupInfo.getID())){
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_not_choose_current_class_shift),Toast.LENGTH_SHORT).show();
            return;
        }

        MessageDialog dlg = new MessageDialog(activity);
        dlg.setTitleText(SkinUtils.getString(R.string.title_ghbj));
        dlg.setFixedWidth(true);
        // Fixed-width dialog, 670 dp wide.
        dlg.setFixedWidthDp(670);
        String messagetemp =  SkinUtils.getString(R.string.message_alt_whether_to_change_selected_tearcher_to_class_enq);
        // The string resource must hold one format placeholder, which receives the picked group's
        // title.
        dlg.setMessageText(String.format(messagetemp,info.title));
        dlg.addCancelRes(R.string.button_q_xiao);
        dlg.addConfirmRes(R.string.button_q_ding, new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                if (activity != null)
                    activity.showLoadingOnUi();
                // Cleared before each run so names left from an earlier failed run do not block
                // success this time.
                failedUsers = null;
                // The stored users list is passed in directly and is consumed as the run goes; the
                // app-wide quitClassReason goes along as the comment on each change.
                moveMembers(parameter.groupInfo.id, info.id, parameter.users, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (activity != null)
                            activity.dismissLoading();
                        // Success is judged by failedUsers, not by the flag passed in. failedUsers
                        // is reset before each run, so only names from this run are in the
                        // list.
                        if(failedUsers == null || failedUsers.isEmpty()){
                            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_successful_shift_class),Toast.LENGTH_SHORT).show();
                            failedUsers = null;
                            activity.finish();
                        }

                        // Runs whether or not the move succeeded, so the target group is refreshed
                        // and broadcast even when the activity stays open after a failure.
                        fetchGroup(info.id, new ValueCallback2<SGroupInfo>() {
                            @Override
                            public void onValue(SGroupInfo newGroupInfo) {
                                if(newGroupInfo != null) {
                                    AppBootstrap.appRuntime.eventBus.dispatch(37,newGroupInfo);
                                }
                            }
                        });
                    }
                }, AppBootstrap.appRuntime.quitClassReason);
            }
        });
        dlg.show();
    }

    /**
     * Shows loading and calls getGroupsInfo, then passes the first returned group to the callback,
     * or null when the error check fails or the group list is null or empty; the callback gets
     * exactly one value per response.
     */
    private void fetchGroup(String groupID, final ValueCallback2<SGroupInfo> callback) {
        // 获取 group 更多信息
        activity.showLoadingOnUi();
        ServiceRegistry.bannerService.getGroupsInfo(groupID, (groupResponse, e) -> {
            activity.dismissLoading();
            if(ErrorHandler.handleErrorWithMessage(activity,groupResponse,e, SkinUtils.getString(R.string.description_b_ji_ban))){
                if(groupResponse.groups != null && groupResponse.groups.size() > 0){
                    callback.onValue(groupResponse.groups.get(0));
                }
                else {
                    callback.onValue(null);
                }
            }
            else{
                callback.onValue(null);
            }
        });
    }

    /**
     * Null until a change fails; as moveMembers stops at the first failure, one run adds at most
     * one display name.
     */
    private List<String> failedUsers;
    /**
     * Recursive walk over the list: for [A, B] it changes A, adds A, removes A, then does the same
     * for B and reports true on the empty list. If B's change fails, B's name goes into
     * failedUsers, false is reported and the list is left as [B].
     */
    private void moveMembers(final String fromGroupID, final String toGroupID, final List<SUser> users, final BooleanFinishListener callback, final String comment) {
        // users must not be null here; an empty list reports true at once without calling any
        // service.
        if (users.isEmpty()) {
            callback.onFinish(true);
        } else {
            final SUser user = users.get(0);
            ServiceRegistry.ticketService.changeUserGroup(user.userId, fromGroupID, toGroupID,comment, new ServiceCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse response, Exception e) {
                    // A false return from the error check counts as failure for this user and ends
                    // the run.
                    if (!ErrorHandler.handleErrorAndShow(activity, response, e, SkinUtils.getString(R.string.description_jrdbj), false)) {
                        if(failedUsers == null)
                            failedUsers = new ArrayList<>();
                        failedUsers.add(NickNameDisplay.userDisplayName(user));
                        callback.onFinish(false);
                    } else {
                        addUserToGroup(user, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                // The head is removed only after the add answers, so the recursive
                                // call starts with the next user; the add's own result does not
                                // stop the walk.
                                users.remove(0);
                                moveMembers(fromGroupID, toGroupID, users, callback,comment);
                            }
                        },comment);
                    }
                }
            });
        }
    }

    /**
     * Calls batchAddUsers for one user id with the group held in the parameter, and reports the
     * boolean from ErrorHandler.handleResponse, given an empty message.
     */
    private void addUserToGroup(SUser user, final BooleanFinishListener callback, String extraInfo) {
        // add user to group
        ServiceRegistry.bannerService.batchAddUsers(parameter.groupInfo.id, user.userId,extraInfo, new ServiceCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse r, Exception e) {
                callback.onFinish(ErrorHandler.handleResponse(activity, r, e, "", false, false));
            }
        });
    }

}
