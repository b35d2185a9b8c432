/*
 * Moves the users captured in a Parameter from their current group into a group the user picks.
 * Parameter is the creator: newCreator fills it with user ids, and create() builds an
 * ExchangeForGroup bound to the dispatcher's activity. When a group is picked, onSelectGroup asks
 * for confirmation, and confirming calls submitChange, which posts batchChangeGroup. On success,
 * fetchGroup reloads the source group, then a toast is shown, an event is dispatched and the
 * activity finishes. Each request shows the activity's loading indicator and dismisses it in its
 * own callback.
 */
package com.quanevan.tyty.inst.ui.group.list.selectGroup;

import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.ExchangeGroupResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.BatchChangeClassRequest;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectHelper;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;

import callback.ValueCallback2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import resource.SkinUtils;

import app.util.ToastUtils;

/**
 * Selection listener whose state is the shared Parameter, so every request it builds uses the same
 * source group id and user id list.
 */
public class ExchangeForGroup implements GroupSelectListener {

    private final BaseActivity activity;
    private final Parameter parameter;

    public ExchangeForGroup(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }
    /**
     * Copies each user's id into userList in input order and maps id to SUser; stringList must be
     * non-null. Duplicate ids stay duplicated in the list but collapse in the map, so [A, A] gives
     * userList [A, A] and a userMap of size 1.
     */
    public static iActivityListenerCreator<GroupSelectListener> newCreator(String groupId, List<SUser> stringList){

        Parameter parameter  = new Parameter();
        parameter.groupId = groupId;
        for (int i = 0; i < stringList.size(); i++) {
            parameter.userList.add(stringList.get(i).userId);
            parameter.userMap.put(stringList.get(i).userId,stringList.get(i));
        }
        return parameter;
    }
    /**
     * Always calls the callback exactly once: with the first returned group when the response
     * passes ErrorHandler and has groups, otherwise with null. The loading indicator is dismissed
     * first either way.
     */
    private void onGroupsLoaded(ValueCallback2<SGroupInfo> callback ,GroupsResponse response, Exception e) {
        activity.dismissLoading();
        if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.description_b_ji_ban))) {
            if (response.groups!=null&&response.groups.size() > 0) {
                SGroupInfo info = response.groups.get(0);
                callback.onValue(info);
            } else {
                callback.onValue(null);
            }
        } else {
            callback.onValue(null);
        }
    }

    /**
     * Loads the group named by parameter.groupId, which is the group the users are leaving, not
     * the one chosen.
     */
    private void fetchGroup(ValueCallback2<SGroupInfo> callback ) {
        activity.showLoadingOnUi();
        ServiceRegistry.bannerService.getGroupsInfo(parameter.groupId, (r, e) -> onGroupsLoaded(callback,r, e));
    }
    /**
     * The follow-up group fetch runs only if ErrorHandler accepts the change response.
     */
    public void submitChange( BatchChangeClassRequest request){

        activity.showLoadingOnUi();
        ServiceRegistry.ticketService.batchChangeGroup(request, new ResponseCallback<ExchangeGroupResponse>() {
            @Override
            public void onResult(ExchangeGroupResponse exchangeGroupResponse, Exception e) {
                activity.dismissLoading();
                if (ErrorHandler.handleErrorWithPromptE(activity,exchangeGroupResponse,e)){


                    // onGroupsLoaded calls this callback even when the fetch fails, so the toast,
                    // the event and finish() happen after any accepted change, and value may then
                    // be null.
                    fetchGroup(new ValueCallback2<SGroupInfo>() {
                        @Override
                        public void onValue(SGroupInfo value) {
                            ToastUtils.makeToast(activity,SkinUtils.getString(R.string.message_tst_successful_shift_class),Toast.LENGTH_SHORT).show();
                            // Broadcasts event id 37 on the app event bus, carrying the reloaded
                            // source group or null.
                            AppBootstrap.appRuntime.eventBus.dispatch(37,value);
                            activity.finish();
                        }
                    });

                }

            }
        });
    }

    @Override
    public void onSelectGroup(SGroupInfo groupInfo) {
        // A single user gets a fixed-width dialog and a request built before the dialog opens.
        // Otherwise the request is built inside the confirm handler. Both paths send the same
        // fields.
        if (parameter.userList.size()==1){
            BatchChangeClassRequest request = new BatchChangeClassRequest();
            request.beforeGroupId = parameter.groupId;
            request.afterGroupId = groupInfo.id;
            // Assigns the Parameter's own list, not a copy, so the request sees any later change
            // to userList.
            request.userIdList = parameter.userList;
            MessageDialog messageDialog2 = new MessageDialog(activity);
            messageDialog2.setTitleText(SkinUtils.getString(R.string.title_ghbj));
            messageDialog2.setFixedWidth(true);
            messageDialog2.setFixedWidthDp(670);
            messageDialog2.setMessageText(String.format(SkinUtils.getString(R.string.message_alt_whether_to_change_selected_user_to_class_enq_android), groupInfo.title));
            messageDialog2.addCancelRes(R.string.button_q_xiao);
            messageDialog2.addConfirmRes(R.string.button_q_ding, new MessageDialog.ClickListener() {
                @Override
                public void onClick(View view) {
                   submitChange(request);
                }
            });
            messageDialog2.show();
        }else {


            MessageDialog messageDialog2 = new MessageDialog(activity);
            messageDialog2.setTitleText(SkinUtils.getString(R.string.title_ghbj));
            messageDialog2.setMessageText(String.format(SkinUtils.getString(R.string.message_alt_whether_to_change_selected_user_to_class_enq_android), groupInfo.title));
            messageDialog2.addCancelRes(R.string.button_q_xiao);
            messageDialog2.addConfirmRes(R.string.button_q_ding, new MessageDialog.ClickListener() {
                @Override
                public void onClick(View view) {
                    BatchChangeClassRequest request = new BatchChangeClassRequest();
                    request.beforeGroupId = parameter.groupId;
                    request.afterGroupId = groupInfo.id;
                    request.userIdList = parameter.userList;
                    submitChange(request);
                }
            });
            messageDialog2.show();
        }

    }

    @Override
    public void onSelectGroupList(List<SGroupInfo> groupInfoList) {
    }

    @Override
    public void onSelectGroupList(List groups, List users, List tasks) {
        GroupSelectHelper.dispatchGroupList(this, groups, users, tasks);
    }

    @Override
    public void onSelectGroupWithSelectedMembers(SGroupInfo groupInfo, UserGroupList userGroups) {
        GroupSelectHelper.dispatchWithMembers(this, groupInfo, userGroups);
    }

    /**
     * Holds the move's inputs and acts as the factory the activity-result machinery calls.
     * create() casts the dispatcher's activity to BaseActivity, so it must be one.
     */
    public static class  Parameter implements iActivityListenerCreator<GroupSelectListener>{
        public String groupId;
        public List<String> userList = new ArrayList<>();
        public Map<String, SUser> userMap = new HashMap<>();
        @Override
        public GroupSelectListener create(ActivityResultDispatcher dispatcher) {
            return new ExchangeForGroup((BaseActivity) dispatcher.getActivity(), this);
        }
    }
}
