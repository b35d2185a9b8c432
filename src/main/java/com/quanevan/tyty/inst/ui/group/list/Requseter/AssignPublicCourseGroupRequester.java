/*
 * Supplies paged class groups for assigning a public course, and accepts any selection without
 * further checks. createParameter stores the course in a Parameter, whose create method later
 * builds the requester for the dispatcher's activity. loadPage sends the request to the mine or
 * all group query with no user id, and both replies go through the same success-or-error handling.
 */
package com.quanevan.tyty.inst.ui.group.list.Requseter;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.eClassType;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import app.session.ListCallback;
import app.session.ServiceResult;

import data.load.DataLoader;
import data.load.PageRequest;

import callback.BooleanFinishListener;

/**
 * 给公共课指派班级
 */
public class AssignPublicCourseGroupRequester implements DataLoader<SGroupInfo> {

    /**
     * The course is kept both as a single field and as the only element of the list.
     */
    public static iActivityListenerCreator<DataLoader<SGroupInfo>> createParameter(SCourseArgu sCourseArgu) {
        Parameter parameter = new Parameter();
        parameter.sCourseArgu = sCourseArgu;
        parameter.sCourseArgus.add(sCourseArgu);
        return parameter;
    }

    /**
     * Holds the course until the screen supplies an activity; create casts the dispatcher's
     * activity to BaseActivity.
     */
    private static class Parameter implements iActivityListenerCreator<DataLoader<SGroupInfo> > {

        @Override
        public DataLoader<SGroupInfo>  create(ActivityResultDispatcher activityListenerDispatcher) {
            return new AssignPublicCourseGroupRequester((BaseActivity) activityListenerDispatcher.getActivity(), this);
        }

        private List<SCourseArgu> sCourseArgus = new ArrayList<>();
        private SCourseArgu sCourseArgu;
    }

    public BaseActivity activity;
    Parameter parameter;

    public AssignPublicCourseGroupRequester(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }


    /**
     * Gives the list ret.groups when the error handler returns true, or null data plus a
     * ServiceResult built from the response and exception otherwise.
     */
    private void handleMineGroups(final ListCallback callback, final GroupsResponse ret, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(activity, ret, e, SkinUtils.getString(R.string.message_tst_get_classes))) {
            callback.onDataLoaded(ret.groups, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(ret, e));
        }
    }

    /**
     * Same handling as handleMineGroups, used for the all-classes query.
     */
    private void handleAllGroups(final ListCallback callback, final GroupsResponse ret, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(activity, ret, e, SkinUtils.getString(R.string.message_tst_get_classes))) {
            callback.onDataLoaded(ret.groups, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(ret, e));
        }
    }

    @Override
    public void loadPage(int page, int pageSize, PageRequest request, ListCallback<SGroupInfo> callback) {

        // The user id argument is null in both queries, so neither is filtered by a user.
        if (request.classType == eClassType.mine) {
            ServiceRegistry.bannerService.getMineGroupsV2(page, pageSize, request.tag, null, request.sortOrder, request.keyword, (ret, e) -> {
                handleMineGroups(callback, ret, e);
            });
        } else if(request.classType == eClassType.all){
            ServiceRegistry.bannerService.getClassesV2(page, pageSize, request.tag, null, request.sortOrder, request.keyword, (ret, e) -> {
                handleAllGroups(callback, ret, e);
            });
        }
    }

    @Override
    public void onLoadResult(Object result, BooleanFinishListener onFinished) {
        // Every selected item is accepted straight away by reporting true.
        onFinished.onFinish(true);
    }


}
