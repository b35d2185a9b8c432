/*
 * Loads one page of the current group's users for a picker and hands it to a ListCallback. It
 * either lists all group members or searches them by nickname. Both service paths report the same
 * way: on success the callback gets the users and a null result, otherwise null users and a
 * ServiceResult built from the response and exception. ErrorMessages.handleResultWithDesc decides
 * success, given the view and a message string.
 */
package com.quanevan.tyty.inst.ui.select.user;

import android.text.TextUtils;

import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.common.ErrorMessages;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eFindUserOption;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eQueryType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import app.session.ListCallback;
import app.session.ServiceResult;

public class SelectUsersPresenter extends BasePresenter<BaseView> {

    public void loadUsers(String filterText, final int pageIndex, int pageSize, final ListCallback<SUser> callback) {
        // Search is used only when a filter is present and the user is not in the teacher role.
        // For a teacher the filter is ignored, so typing "an" still lists every group member, page
        // by page.
        if (!TextUtils.isEmpty(filterText) && !AppBootstrap.userSession.isTeacherRole()) {
            searchGroupMembers(filterText, pageIndex, pageSize, callback);
        } else {
            loadGroupMembers(pageIndex, pageSize, callback);
        }
    }

    private void loadGroupMembers(final int pageIndex, int pageSize, final ListCallback<SUser> callback) {
        // Queries members of the session profile's group, passing the teacher-role flag and
        // leaving the other optional arguments null.
        ServiceRegistry.bannerService.getUsersFull(AppBootstrap.userSession.profile.groupId
                , eGroupQueryType.groupMember, pageIndex, pageSize, null, null, null
                , AppBootstrap.userSession.isTeacherRole(), null, null, new ServiceCallback<UserListResponse>() {
                    @Override
                    public void onResult(UserListResponse resp, Exception ex) {
                        boolean success = ErrorMessages.handleResultWithDesc(getView(), resp, ex, SkinUtils.getString(R.string.message_tst_get_data));
                        if (success) {
                            callback.onDataLoaded(resp.users, null);
                        } else {
                            callback.onDataLoaded(null, new ServiceResult(resp, ex));
                        }

                    }
                });
    }

    private void searchGroupMembers(String filterText, final int pageIndex, int pageSize, final ListCallback<SUser> callback) {
        // Matches filterText against nicknames among group members, with pageIndex and pageSize
        // passed straight to the search.
        ServiceRegistry.dataService.searchUsers(eFindUserOption.nickname, eQueryType.groupMember, filterText, pageIndex, pageSize, new ServiceCallback<UserListResponse>() {
            @Override
            public void onResult(UserListResponse resp, Exception ex) {
                boolean success = ErrorMessages.handleResultWithDesc(getView(), resp, ex, SkinUtils.getString(R.string.message_tst_ssxy));
                if (success) {
                    callback.onDataLoaded(resp.users, null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(resp, ex));
                }
            }
        });
    }

}
