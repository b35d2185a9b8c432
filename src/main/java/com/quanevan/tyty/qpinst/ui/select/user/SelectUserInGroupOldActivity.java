/*
 * Activity that pages through the members of one group for user selection. Callers launch it
 * through the static starters, which pack the group id, an optional title, an optional target user
 * list and the selector parameter into the intent and route the result to a callback. onCreate
 * unpacks the group id that loadPage later sends to the social service. Each page's outcome is
 * then passed to the paging callback as either a user list or a ServiceResult.
 */
package com.quanevan.tyty.qpinst.ui.select.user;

import android.content.Intent;
import android.os.Bundle;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameter;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;

import resource.SkinUtils;

public class SelectUserInGroupOldActivity extends ViewBaseActivity implements PagedLoader<SUser>
{
    private String groupId;

    /**
     * The target list is packed only when non-null, so a launch without one simply has no such
     * extra. The title and groupId go in as plain string extras, and the result reaches the
     * callback through the caller's startActivityWithCallback.
     */
    public static void startWithTitle(BaseActivity activity, String title, String groupId, UserGroupList targetUserList,
                                      SelectUserParameter parameter, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, SelectUserInGroupOldActivity.class);
        if(targetUserList != null) {
            IntentUtils.putJsonExtra(intent, targetUserList);
        }
        IntentUtils.putJsonExtra(intent, parameter);
        intent.putExtra("title", title);
        intent.putExtra("groupId", groupId);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * Same launch with a null title.
     */
    public static void startForGroup(BaseActivity activity, String groupId, UserGroupList targetUserList,
                                     SelectUserParameter parameter, ActivityResultDispatcher.ResultCallback callback) {
        startWithTitle(activity, null, groupId, targetUserList, parameter, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserGroupList targetUserList = IntentUtils.getJsonExtraByClass(getIntent(), UserGroupList.class);
        SelectUserParameterQP parameter = IntentUtils.getJsonExtraByClass(getIntent(), SelectUserParameterQP.class);

        parameter.createHelper(activityResultHelper);
        // groupId must be read here, before any page request, because loadPage sends it with every
        // call.
        groupId = getIntent().getStringExtra("groupId");
    }





    boolean hasLoaded = false;

    /**
     * Forwards offset and pageCount unchanged to getUsersInGroup. For example, offset 20 with
     * pageCount 10 asks the service for the next ten members of groupId. The answer arrives
     * asynchronously in onResult.
     */
    @Override
    public void loadPage(int offset, int pageCount, final ListCallback<SUser> callback) {
        ServiceRegistry.socialService.getUsersInGroup(groupId, offset, pageCount,
                new ServiceCallback<UserListResponse>() {
                    @Override
                    public void onResult(UserListResponse userListResponse, Exception ex) {
                        // The error handler gets the skinned schoolmate message. A true result is
                        // treated as success, and the response's users are delivered with no
                        // error.
                        if (ErrorHandler.handleErrorWithMessage(SelectUserInGroupOldActivity.this, userListResponse, ex,
                                SkinUtils.getString(R.string.message_tst_get_schoolmate))) {
                            callback.onDataLoaded(userListResponse.users, null);
                        } else if (ex != null) {
                            callback.onDataLoaded(null, new ServiceResult(ex));
                        } else {
                            callback.onDataLoaded(null, new ServiceResult(userListResponse));
                        }
                    }
                });
    }

}
