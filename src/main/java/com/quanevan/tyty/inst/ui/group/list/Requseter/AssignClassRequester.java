/*
 * Pages through class groups for a list screen and runs course checks on a picked group before the
 * choice finishes. createParameter builds a Parameter holding the user and an id-keyed course map,
 * and the screen later calls its create method to bind a requester to the dispatcher's activity.
 * loadPage picks the mine or all group query by the request's class type, and onLoadResult hands a
 * chosen SGroupInfo to ClassJoinChecker, which reports back through the finish listener.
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

import app.session.ListCallback;
import app.session.ServiceResult;

import data.load.DataLoader;
import data.load.PageRequest;

import callback.BooleanFinishListener;

public class AssignClassRequester implements DataLoader<SGroupInfo> {

    /**
     * Keys each course by its id, so two courses sharing an id leave a single entry, the last one.
     * A null or empty list leaves the map empty, which later sends onLoadResult down the
     * student-course path.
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
     * Carries the createParameter arguments until the screen asks for the loader; create casts the
     * dispatcher's activity to BaseActivity, so it must be one.
     */
    private static class Parameter implements iActivityListenerCreator<DataLoader<SGroupInfo> > {

        @Override
        public DataLoader<SGroupInfo>  create(ActivityResultDispatcher activityListenerDispatcher) {
            return new AssignClassRequester((BaseActivity) activityListenerDispatcher.getActivity(), this);
        }

        private Map<String, SCourseArgu> courseMap = new HashMap<>();
        private SUser user;
    }

    public BaseActivity activity;
    Parameter parameter;

    public AssignClassRequester(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }


    /**
     * Passes ret.groups when the error handler returns true for this reply, and otherwise null
     * data with a ServiceResult built from the response and exception, so the list gets exactly
     * one call either way.
     */
    private void handleMineGroups(final ListCallback callback, final GroupsResponse ret, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(activity, ret, e, SkinUtils.getString(R.string.message_tst_get_classes))) {
            callback.onDataLoaded(ret.groups, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(ret, e));
        }
    }

    private void handleAllGroups(final ListCallback callback, final GroupsResponse ret, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(activity, ret, e, SkinUtils.getString(R.string.message_tst_get_classes))) {
            callback.onDataLoaded(ret.groups, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(ret, e));
        }
    }

    @Override
    public void loadPage(int page, int pageSize, PageRequest request, ListCallback<SGroupInfo> callback) {
        // Audition users send a null user id instead of their own.
        String userId = this.parameter.user.isAudition() ? null : this.parameter.user.userId;
        // Any class type other than mine falls through to the all-classes query.
        if (request.classType == eClassType.mine) {
            ServiceRegistry.bannerService.getMineGroupsV2(page, pageSize, request.tag, userId, request.sortOrder, request.keyword, (ret, e) -> {
                handleMineGroups(callback, ret, e);
            });
        } else {
            ServiceRegistry.bannerService.getClassesV2(page, pageSize, request.tag, userId, request.sortOrder, request.keyword, (ret, e) -> {
                handleAllGroups(callback, ret, e);
            });
        }
    }

    @Override
    public void onLoadResult(Object result, BooleanFinishListener onFinished) {
        if (result instanceof SGroupInfo) {
            final ClassJoinChecker classJoinChecker = new ClassJoinChecker();
            // With no courses passed in, the checker loads the user's courses itself; otherwise it
            // checks the group against the given map, and it decides when onFinished fires.
            if(this.parameter.courseMap.size() == 0){
                classJoinChecker.loadCoursesForStudent(((SGroupInfo) result).id , activity, parameter.user, onFinished);
            }else {
                classJoinChecker.loadGroupCourses(((SGroupInfo) result).id, activity, parameter.courseMap, parameter.user, onFinished);
            }
        } else {
            // Anything that is not a group is accepted at once.
            onFinished.onFinish(true);
        }
    }


}
