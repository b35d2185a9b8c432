/*
 * Lists class groups for an audition flow and refuses a chosen class that ClassJoinChecker.hasRoom
 * reports as full. createParameter fills a Parameter with the user and an id-keyed course map, and
 * create builds the requester for the dispatcher's activity. loadPage sends all-type requests to
 * the all-classes query and every other type to the mine query, passing no user id; onLoadResult
 * alone decides whether the pick completes.
 */
package com.quanevan.tyty.inst.ui.group.list.Requseter;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.eClassType;
import com.quanevan.tyty.inst.ui.group.list.ClassJoinChecker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import resource.SkinUtils;

import app.util.ToastUtils;

import app.session.ListCallback;
import app.session.ServiceResult;

import data.load.DataLoader;
import data.load.PageRequest;

import callback.BooleanFinishListener;

public class AuditionRequester implements DataLoader<SGroupInfo> {

    /**
     * Keys each course by id, so duplicate ids keep the last course; a null or empty list leaves
     * the map empty.
     */
    public static iActivityListenerCreator<DataLoader<SGroupInfo>> createParameter(SUser user, List<SCourseArgu> sCourseArgus) {
        Parameter parameter = new Parameter();
        parameter.user = user;
        if(sCourseArgus != null && !sCourseArgus.isEmpty()) {

            for(int i = 0; i < sCourseArgus.size(); i++) {
                parameter.courseMap.put(sCourseArgus.get(i).id, sCourseArgus.get(i));
            }
        }
        return parameter;
    }

    /**
     * Carries the user and courses until the screen supplies an activity; create casts it to
     * BaseActivity.
     */
    private static class Parameter implements iActivityListenerCreator<DataLoader<SGroupInfo> > {

        @Override
        public DataLoader<SGroupInfo>  create(ActivityResultDispatcher activityListenerDispatcher) {
            return new AuditionRequester((BaseActivity) activityListenerDispatcher.getActivity(), this);
        }

        private Map<String, SCourseArgu> courseMap = new HashMap<>();
        private SUser user;
    }

    public BaseActivity activity;
    Parameter parameter;

    public AuditionRequester(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

    /**
     * Passes ret.groups when the error handler returns true, or null data with a ServiceResult
     * from the response and exception otherwise.
     */
    private void handleMineGroups(final ListCallback callback, final GroupsResponse ret, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(activity, ret, e, SkinUtils.getString(R.string.message_tst_get_classes))) {
            callback.onDataLoaded(ret.groups, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(ret, e));
        }
    }

    /**
     * Identical to handleMineGroups.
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
        // Here all is tested first, so any type other than all, not just mine, goes to the mine
        // query. Both handlers treat replies the same way, so which one each branch calls does not
        // change the outcome.
        if (request.classType == eClassType.all) {
            ServiceRegistry.bannerService.getClassesV2(page, pageSize, request.tag, null, request.sortOrder, request.keyword, (ret, e) -> {
                handleMineGroups(callback, ret, e);
            });
        } else {
            ServiceRegistry.bannerService.getMineGroupsV2(page, pageSize, request.tag, null, request.sortOrder, request.keyword, (ret, e) -> {
                handleAllGroups(callback, ret, e);
            });
        }
    }

    @Override
    public void onLoadResult(Object result, BooleanFinishListener onFinished) {
        if (result instanceof SGroupInfo) {
            // A full class shows a toast and finishes with false, so the choice is refused; a
            // class with room finishes with true.
            if(!ClassJoinChecker.hasRoom((SGroupInfo) result)){
                ToastUtils.showToast(activity, SkinUtils.getString(R.string.description_classuserfull));//班级满员
                onFinished.onFinish(false);
            }else {
                onFinished.onFinish(true);
            }
        } else {
            // Anything that is not a group is accepted at once.
            onFinished.onFinish(true);
        }
    }

}
