/*
 * Handles the outcome of a group picker that assigns a user to class groups. Parameter holds the
 * user and an optional course, and it builds this listener for the host activity.
 * onSelectGroupList with existing selections first links the course to each chosen group that is
 * neither already selected for the user nor already holding that course, and waits on those
 * requests through a TaskWaiter. It then calls bindSelectedGroups, which drops the ids already
 * selected and sends the rest to the assign service. On success onBindFinished returns a
 * GroupsResponse, posts event 161 and finishes the activity; on failure it only shows a toast.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.SelectClassHelper;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectHelper;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;

import callback.BooleanFinishListener;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import app.util.TaskWaiter;

public class SelectGroupForBind implements GroupSelectListener {
    private final BaseActivity activity;
    private final Parameter parameter;

    /**
     * create casts the host's activity to BaseActivity, so the picker must run in one.
     */
    public static class Parameter implements iActivityListenerCreator<GroupSelectListener> {
        public SUser mUser;
        public SCourseArgu sCourseArgu;
        @Override
        public GroupSelectListener create(ActivityResultDispatcher host) {
            return new SelectGroupForBind((BaseActivity) host.getActivity(), this);
        }
    }

    public SelectGroupForBind(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

    public static iActivityListenerCreator<GroupSelectListener> createListenerCreator (SCourseArgu courseArgu, SUser mUser) {
        Parameter parameter = new Parameter();
        parameter.sCourseArgu = courseArgu;
        parameter.mUser = mUser;
        return parameter;
    }

    /**
     * The single-group callback and the plain-list callback do nothing; only the
     * list-with-selections overload and the member variant act.
     */
    @Override
    public void onSelectGroup(SGroupInfo g) {

    }

    @Override
    public void onSelectGroupList(List<SGroupInfo> groups) {

    }

    @Override
    public void onSelectGroupWithSelectedMembers(SGroupInfo g, UserGroupList members) {
        GroupSelectHelper.dispatchWithMembers(this, g, members);
    }

    public void bindSelectedGroups(List<SGroupInfo> groups, SUser mUser, List<String> mUserExistSelects, List<String> useFor) {
        // An empty list, a null user or a non-member user returns at once without showing loading
        // or calling back.
        if (groups.size() > 0 && mUser != null) {
            if (mUser.isMember()) {
                activity.showLoadingOnUi();

                List<String> mGroupIdList = new ArrayList<>();
                for (SGroupInfo g : groups) {
                    mGroupIdList.add(g.id);
                }

                // Example: chosen ids [a, b, c] with existing [b] send [a, c]; remove(Object)
                // drops one match per existing id.
                for (String exist : mUserExistSelects) {
                    if (mGroupIdList.contains(exist)) {
                        mGroupIdList.remove(exist);
                    }
                }

                // useFor is sent as given; on the path through retryBindAfterCheck it is null.
                requestBind(mUser.getID(), useFor, mGroupIdList, success -> onBindFinished(groups, mUserExistSelects, success));
            }
        }
    }

    private void onBindFinished(List<SGroupInfo> groups, List<String> mUserExistSelects, boolean success) {
        activity.dismissLoading();
        if (success) {
            GroupsResponse bean = new GroupsResponse();
            bean.groups = groups;
            bean.mUserExistSelects = mUserExistSelects;
            // The result holds the full chosen list and the existing ids, not only the newly
            // assigned ones.
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("kUserForGroup", bean));

            AppBootstrap.appRuntime.eventBus.sendWithObject(161, null);

            activity.finish();

            activity.showLongToast(SkinUtils.getString(R.string.message_alt_assign_successfully));
        } else {
            activity.showLongToast(SkinUtils.getString(R.string.message_dia_the_class_assign_failed));
        }
    }

    @Override
    public void onSelectGroupList(List<SGroupInfo> groups, List<String> mUserExistSelects, List<String> useFor) {

        // A null or empty list does nothing, and loading is shown only past this check.
        if (groups != null && groups.size() > 0) {
            activity.showLoadingOnUi();
            SelectClassHelper helper = new SelectClassHelper(activity);
            // One wait handle is opened for each group that needs the course linked.
            TaskWaiter waiter = new TaskWaiter("getNoPrice");
            SCourseArgu course = parameter.sCourseArgu;
            for (int i = 0; i < groups.size(); i++) {
                boolean containCheck = false;
                // The lambda below needs an effectively final copy of the loop index.
                int finalI = i;
                for (int j = 0; j < mUserExistSelects.size(); j++) {
                    if (mUserExistSelects.get(j).equals(groups.get(i).id)) {
                        containCheck = true;
                        break;
                    }
                }

                boolean haveCourse = false;
                // Only checked when a course was given and the group lists courses; course.id must
                // be non-null for equals.
                if (course != null && groups.get(i).getCourses() != null) {
                    for (SCourseArgu s : groups.get(i).getCourses()) {
                        if (course.id.equals(s.id)) {
                            haveCourse = true;
                            break;
                        }
                    }
                }
                // Example: a group already in mUserExistSelects or already holding the course is
                // skipped. With no course, no group gets a handle.
                if (!haveCourse && !containCheck && course != null) {
                    BooleanFinishListener l = waiter.newWaitHandle("getNoPrice" + i);
                    helper.associateGroup(groups.get(finalI), course.id, info -> {
                        // The handle completes with true whatever info the link returns.
                        l.onFinish(true);
                    });
                }
            }
            // Set after every handle has been opened; retryBindAfterCheck ignores the result
            // value.
            waiter.setFinishCallback(result -> retryBindAfterCheck(groups, mUserExistSelects, result));
        }
    }

    private void retryBindAfterCheck(List<SGroupInfo> finalChecked, List<String> mUserExistSelects, boolean result) {
        // bindSelectedGroups returns early for a missing or non-member user, so loading is closed
        // here. For members it stays up until onBindFinished.
        if (parameter.mUser == null || !parameter.mUser.isMember()) {
            activity.dismissLoading();
        }
        bindSelectedGroups(finalChecked, parameter.mUser, mUserExistSelects, null);
    }


    public void requestBind(String mUserId, List<String> useFor, List<String> mGroupIdList, final BooleanFinishListener l) {
        ServiceRegistry.bannerService.assignUserGroups(mUserId, useFor, mGroupIdList, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                // The handler's boolean alone decides whether the listener gets true or false.
                boolean result = ErrorHandler.handleError(activity, response, e);
                if (result) {
                    l.onFinish(true);
                } else {
                    l.onFinish(false);
                }

            }
        });
    }
}
