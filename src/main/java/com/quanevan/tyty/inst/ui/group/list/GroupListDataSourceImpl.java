/*
 * Supplies the group list with data and actions for the single group type returned by
 * getGroupType, and wraps each call in the shared social service. loadGroups asks the service for
 * one page and reports to the ListCallback either a list cut down by filterOwnGroups or a
 * ServiceResult error. createGroup opens a name dialog and, after confirmation, runs the create
 * request behind a loading indicator before it reports true or false. Selection is passed on to a
 * GroupSelectListener only after setSelectListener has supplied one.
 */
package com.quanevan.tyty.inst.ui.group.list;

import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.GetGroupResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;

import callback.BooleanFinishListener;

import app.session.ListCallback;
import app.session.ServiceResult;
import app.util.ToastUtils;

import resource.SkinUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupListDataSourceImpl implements GroupListDataSource {

    /**
     * Used as the context for dialogs, toasts, error handling and the loading indicator, so it
     * must stay valid for as long as callbacks can arrive.
     */
    private BaseActivity activity;
    private boolean selectEnabled;
    private GroupSelectListener selectListener;

    public GroupListDataSourceImpl(BaseActivity activity, boolean selectEnabled) {
        this.selectEnabled = selectEnabled;
        this.activity = activity;
    }

    @Override
    public boolean isSelectEnabled() {
        return selectEnabled;
    }

    @Override
    public int getDisplayMode() {
        return 4;
    }

    @Override
    public void loadGroups(int startIndex, int count, String searchKey, ListCallback<SGroupInfo> listener) {

        // Only the group type, start index and count reach the service, so the request never
        // carries the searchKey argument.
        ServiceRegistry.socialService.getGroups(getGroupType(), startIndex, count, new ServiceCallback<GroupsResponse>() {
            @Override
            public void onResult(GroupsResponse result, Exception ex) {
                // handleErrorWithMessage returns true on success, which sends the filtered groups
                // and a null error. Otherwise the callback gets a null list and a ServiceResult
                // that wraps both the response and the exception.
                if (ErrorHandler.handleErrorWithMessage(activity, result, ex, SkinUtils.getString(R.string.description_hqqz))) {
                    listener.onDataLoaded(filterOwnGroups(result.groups), null);
                } else {
                    listener.onDataLoaded(null, new ServiceResult(result, ex));
                }
            }
        });
    }

    @Override
    public eGroupType getGroupType() {
        return eGroupType.group;
    }

    @Override
    public void createGroup(final BooleanFinishListener listener) {

        new InputDialog(activity, SkinUtils.getString(R.string.title_t_shi), "", SkinUtils.getString(R.string.description_set_group_name_num_limit), new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(String groupName) {
                // A null or empty name shows a toast and returns without any request, so the
                // listener is not called for that confirmation.
                if (groupName == null || groupName.length() == 0) {
                    showToast(SkinUtils.getString(R.string.message_tst_input_group_name));
                    return;
                }

                // The loading indicator is shown just before the request and is dismissed first in
                // its callback, so it goes away on success and on failure alike.
                activity.showLoadingOnUi();
                ServiceRegistry.socialService.createGroup(groupName, "", null, new ServiceCallback<GetGroupResponse>() {
                    @Override
                    public void onResult(GetGroupResponse result, Exception ex) {
                        activity.dismissLoading();
                        if (ErrorHandler.handleErrorAndShow(activity, result, ex, SkinUtils.getString(R.string.description_cjqz), true)) {
                            listener.onFinish(true);
                        } else {
                            // On failure the server message is shown only when a response object
                            // exists. The listener then always gets false.
                            if (result != null) {
                                showToast(result.message);
                            }
                            listener.onFinish(false);
                        }
                    }
                });
            }
        }).setMaxLength(12).setLengthError(SkinUtils.getString(R.string.description_qzmcgcqkzz)).show();
    }

    /**
     * The list is filtered only when a restriction applies, and the view-all flag checked depends
     * on the role. A null or empty input, or a role allowed to see everything, gets back the same
     * list instance, not a copy. Otherwise a new list holds only groups whose creator is the
     * current user. For example, three groups where one was created by the current user give a
     * list of one.
     */
    public List<SGroupInfo> filterOwnGroups(List<SGroupInfo> sgroups) {

        List<SGroupInfo> filterGroups = new ArrayList<>();
        if (AppBootstrap.userSession.isHeadTeacherRole()) {
            if (sgroups == null || sgroups.size() == 0 || AppBootstrap.userSession.canViewAllGroups()) {
                filterGroups = sgroups;
            } else {
                for (SGroupInfo group : sgroups) {
                    if (AppBootstrap.userSession.isCurrentUser(group.creator.userId)) {
                        filterGroups.add(group);
                    }
                }
            }
        } else {
            if (sgroups == null || sgroups.size() == 0 || AppBootstrap.userSession.canViewAllGroupsForTeacher()) {
                filterGroups = sgroups;
            } else {
                for (SGroupInfo group : sgroups) {
                    if (AppBootstrap.userSession.isCurrentUser(group.creator.userId)) {
                        filterGroups.add(group);
                    }
                }
            }
        }

        return filterGroups;
    }

    @Override
    public void onSelectGroup(SGroupInfo item) {
        // Nothing happens if no listener has been set.
        if (selectListener != null) {
            selectListener.onSelectGroup(item);
        }
    }

    private void showToast(String message) {
        ToastUtils.makeToast(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Unlike the other classes, this listener is read at selection time, so it can be set or
     * replaced at any point.
     */
    public void setSelectListener(GroupSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
