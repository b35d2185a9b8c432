/*
 * Lists members of a group so the user can pick among them, and hands the group selection it was
 * launched with back to the caller. Launching goes through start, which packs the title, group id,
 * selection list and parameter object into the intent that onCreate unpacks. The paged list calls
 * loadPage for each page, and loadPage picks its data source from groupId, the preloaded userList
 * and queryType. Both response handlers pass either the users or a ServiceResult error to the same
 * ListCallback. A header click ends the screen through finishWithSelection, and the select-all row
 * toggles selectAll.
 */
package com.quanevan.tyty.qpinst.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eQueryActiveType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;
import com.quanevan.tyty.qpinst.ui.select.user.SelectUserParameterQP;

import ui.header.HeaderBaseView;
import ui.header.HeaderBarTitle;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.paging.CellPagedListView;
import ui.cell.Cell;

import java.util.List;
import java.util.Map;

/**
 * Implementing PagedLoader is what lets the paged list ask this activity for rows through
 * loadPage(from, count, callback).
 */
public class SelectUserInGroupActivityPort extends ViewBaseActivity implements PagedLoader<SUser>
{
    /**
     * Read from the intent's JSON extra and may be null; finishWithSelection returns this same
     * object to the caller.
     */
    private UserGroupList userGroupList;
    /**
     * Preloaded users from the parameter object; when non-null and groupId is not "0", loadPage
     * answers every page request with this whole list and ignores from and count.
     */
    List<SUser> userList;
    private CellPagedListView<SUser, ListView, Cell> listView;

    /**
     * The value "0" switches loadPage to the signed-in user's own profile group instead of this
     * id.
     */
    private String groupId;
    private eGroupQueryType queryType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra keys must match those written by start: "groupId" and "title".
        groupId = getIntent().getStringExtra("groupId");
        userGroupList = IntentUtils.getJsonExtraByClass(getIntent(), UserGroupList.class);
        SelectUserParameterQP userParameter = IntentUtils.getJsonExtraByClass(getIntent(),
                SelectUserParameterQP.class);
        // userParameter is used here without a null check, so the intent must carry its JSON
        // extra; start puts it in every time.
        userParameter.create(activityResultHelper);

        queryType = userParameter.getQueryType();
        userList = userParameter.getUserList();

        if (null != userGroupList){
            Map<String, List<SUser>> usersMap = userGroupList.mUsersMap;
            if (usersMap != null) {
                // 当前分组已选的用户
                UserGroupList userGroupListCopy = new UserGroupList(usersMap.get(groupId));
            }
        }

        String title = getIntent().getStringExtra("title");
        // Falls back to the default title when the extra is missing or empty.
        if (TextUtils.isEmpty(title)) {
            title = SkinUtils.getString(R.string.title_xzxy);
        }

        HeaderBaseView headerBarTitle = new HeaderBarTitle(title, true);
        setHeaderWithBinder(headerBarTitle);

        // The header click delivers the result instead of plain back navigation.
        headerBarTitle.setClickListener(this::finishWithSelection);
        headerBarTitle.setTitlePadding(0, 0, 40, 0);

        createPullToRefreshList().setDividerHeight(0);

        // The select-all row is inflated by this call, so the findViewById lookups below must run
        // after it.
        setOtherHeaderLayout(R.layout.include_selected_member_select_all);

        final View layout_select_all = findViewById(R.id.layout_select_all);
        final TextView radio_btn_tv = (TextView) findViewById(R.id.radio_btn_tv);
        final ImageView radio_btn_selected = (ImageView) findViewById(R.id.radio_btn_selected);

        radio_btn_tv.setText(SkinUtils.getString(R.string.button_all_selected));
        layout_select_all.setOnClickListener((view) -> toggleSelectAll(radio_btn_tv, radio_btn_selected, view));
    }

    @Override
    public void loadPage(int from, int count, final ListCallback<SUser> callback) {
        if ("0".equals(groupId)) {
            // Uses AppBootstrap.userSession.profile.groupId and the session's institution id, not
            // the groupId extra.
            ServiceRegistry.socialService.getGroupMembers(AppBootstrap.userSession.profile.groupId, eGroupQueryType.groupMember, from, count, null, null, null, AppBootstrap.userSession.getInstId(), null, null, new ResponseCallback<UserListResponse>() {
                @Override
                public void onResult(UserListResponse response, Exception ex) {
                    // A true result from handleErrorWithMessage is treated as success and passes
                    // response.users on; otherwise the response and exception are wrapped together
                    // as the error.
                    if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, ex, SkinUtils.getString(R.string.message_tst_get_data))) {
                        callback.onDataLoaded(response.users, null);
                    } else {
                        callback.onDataLoaded(null, new ServiceResult(response, ex));
                    }
                }
            });
        } else {
            if (null != userList) {
                callback.onDataLoaded(userList, null);
            } else {
                if (queryType == eGroupQueryType.adminAndTeacher) {
                    // adminAndTeacher goes through the active-member query with
                    // eQueryActiveType.all; every other query type goes through getGroupUsers.
                    ServiceRegistry.socialService.getGroupMembersByActive(groupId, queryType, eQueryActiveType.all, null, null, false, null, null, from, count, (response, ex) -> handleAdminResponse(callback, response, ex));
                } else {
                    ServiceRegistry.socialService.getGroupUsers(groupId, null, queryType, from, count, (response, ex) -> handleSchoolmateResponse(callback, response, ex));
                }
            }
        }

    }

    /**
     * Starts false and flips on each tap of the select-all row.
     */
    boolean selectAll = false;

    private void toggleSelectAll(TextView textView, ImageView selectBox, View view) {
        ClickTracker.onClick(view);

        // First tap: true, label becomes button_q_xiao, icon ls_icon_send_portrait and checkAll
        // runs; second tap: false, label and icon reset. Only the tap that turns it on touches the
        // list.
        selectAll = !selectAll;
        String text = selectAll ? SkinUtils.getString(R.string.button_q_xiao) : SkinUtils.getString(R.string.button_all_selected);
        textView.setText(text);
        selectBox.setImageResource(selectAll ? R.drawable.ls_icon_send_portrait : R.drawable.ls_icon_send_n);

        if (selectAll)
            listView.checkAll();
    }

    private void finishWithSelection() {
        Intent intent = new Intent();
        if (userGroupList != null) {
            IntentUtils.putJsonExtra(intent, userGroupList);
        }
        // The result code is 1, not RESULT_OK, so callers must compare against 1; the list extra
        // is left out when none was passed in.
        setResult(1, intent);
        finish();
    }

    /**
     * Same success/error split as the groupId "0" branch, but with the description_hqcy message.
     */
    private void handleAdminResponse(ListCallback<SUser> callback, UserListResponse response, Exception ex) {
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, ex, SkinUtils.getString(R.string.description_hqcy))) {
            callback.onDataLoaded(response.users, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(response, ex));
        }
    }

    /**
     * Unlike the other handlers, this one uses the activity itself as host and builds the error
     * from only the exception when there is one, otherwise from only the response.
     */
    private void handleSchoolmateResponse(ListCallback<SUser> callback, UserListResponse response, Exception ex) {
        if (ErrorHandler.handleErrorWithMessage(this, response, ex, SkinUtils.getString(R.string.message_tst_get_schoolmate))) {
            callback.onDataLoaded(response.users, null);
        } else if (ex != null) {
            callback.onDataLoaded(null, new ServiceResult(ex));
        } else {
            callback.onDataLoaded(null, new ServiceResult(response));
        }
    }

    /**
     * Writes the extras that onCreate reads. The selection list is optional, and callback receives
     * the result set by finishWithSelection.
     */
    public static void start(BaseActivity activity, String title, String groupId, UserGroupList userGroupList, SelectUserParameterQP userParameter, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, SelectUserInGroupActivityPort.class);
        if (userGroupList != null) {
            IntentUtils.putJsonExtra(intent, userGroupList);
        }
        IntentUtils.putJsonExtra(intent, userParameter);
        intent.putExtra("title", title);
        intent.putExtra("groupId" , groupId);
        activity.startActivityWithCallback(intent, callback);
    }

    /** {@link #start} under the name LiveNowCourseDialogPort calls it by. */
    public static void startForSelect(BaseActivity activity, String title, String groupId, UserGroupList userGroupList, SelectUserParameterQP userParameter, ActivityResultDispatcher.ResultCallback callback) {
        start(activity, title, groupId, userGroupList, userParameter, callback);
    }

}
