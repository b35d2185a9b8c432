/*
 * Lists class groups for buying a course and screens the chosen group before finishing.
 * createParameter keeps the course, user, a buy-prompt flag and an id-keyed course map in a
 * Parameter, and create builds the requester for the dispatcher's activity. loadPage queries all
 * classes or the user's groups by the user's id. onLoadResult refuses a group the user is already
 * in and otherwise asks ClassJoinChecker to load the group's courses with capacity checking on.
 */
package com.quanevan.tyty.inst.ui.group.list.Requseter;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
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

public class BuyCourseRequester implements DataLoader<SGroupInfo> {

    /**
     * courseList is read without a null check, so callers must pass a list, which may be empty;
     * duplicate ids keep the last course.
     */
    public static iActivityListenerCreator<DataLoader<SGroupInfo>> createParameter(SCourseArgu sCourseArgu, SUser user, List<SCourseArgu> courseList, boolean needShowBuyCourse) {
        Parameter parameter = new Parameter();
        parameter.sCourseArgu = sCourseArgu;
        parameter.user = user;
        parameter.needShowBuyCourse = needShowBuyCourse;
        for(int i = 0; i < courseList.size(); i++){
            parameter.courseMap.put(courseList.get(i).id, courseList.get(i));
        }
        return parameter;
    }


    /**
     * Carries the creation arguments until the screen supplies an activity; create casts it to
     * BaseActivity.
     */
    private static class Parameter implements iActivityListenerCreator<DataLoader<SGroupInfo> > {

        @Override
        public DataLoader<SGroupInfo>  create(ActivityResultDispatcher activityListenerDispatcher) {
            return new BuyCourseRequester((BaseActivity) activityListenerDispatcher.getActivity(), this);
        }

        private Map<String, SCourseArgu> courseMap = new HashMap<>();
        private SCourseArgu sCourseArgu;
        private SUser user;
        /**
         * Defaults to true, but createParameter overwrites it with the caller's value.
         */
        private boolean needShowBuyCourse = true;
    }

    public BaseActivity activity;
    Parameter parameter;

    public BuyCourseRequester(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

        /**
     * 加载组
     */
    @Override
    public void loadPage(final int page, final int pageSize, final PageRequest request, final ListCallback<SGroupInfo> callback) {

        //查询全部
        if (request.classType == eClassType.all) {
            // user.userId is read here and in the mine query, so loading needs a user even though
            // onLoadResult allows a null one.
            ServiceRegistry.bannerService.getClassesV2(page, pageSize, request.tag,  parameter.user.userId, null, request.keyword, new ResponseCallback<GroupsResponse>() {

                @Override
                public void onResult(GroupsResponse ret, Exception e) {
                    // On failure the ServiceResult is built from the exception alone, not the
                    // response.
                    if (ErrorHandler.handleErrorWithMessage(activity, ret, e, SkinUtils.getString(R.string.description_hqszbj))) {
                        callback.onDataLoaded(ret.groups, null);
                    } else {
                        callback.onDataLoaded(null, new ServiceResult(e));
                    }
                }
            });
        } else { //查询我的组
            // Any class type other than all goes to the mine query, with the same user id and null
            // sort order.
            ServiceRegistry.bannerService.getMineGroupsV2(page, pageSize, request.tag, parameter.user.userId, null, request.keyword, new ResponseCallback<GroupsResponse>() {
                @Override
                public void onResult(GroupsResponse ret, Exception e) {
                    if (ErrorHandler.handleErrorWithMessage(activity, ret, e, SkinUtils.getString(R.string.description_hqszbj))) {
                        callback.onDataLoaded(ret.groups, null);
                    } else {
                        callback.onDataLoaded(null, new ServiceResult(e));
                    }
                }
            });

        }


    }


    /**
     * 选择组
     */
    @Override
    public void onLoadResult(Object result, BooleanFinishListener onFinished) {
        if (result instanceof SGroupInfo) {
            SGroupInfo group = (SGroupInfo) result;
            final ClassJoinChecker classJoinChecker = new ClassJoinChecker();
            // Enables the capacity check and copies the buy-prompt flag before the checker runs.
            classJoinChecker.checkCapacity  = true;
            classJoinChecker.needShowBuyCourse = parameter.needShowBuyCourse;
            // A group that already contains the user is refused with a toast chosen by whether the
            // user is a teacher, and the listener gets false; with a null user this check is
            // skipped.
            if(parameter.user != null && group.sidInGroup){
                activity.showLongToast(SkinUtils.getString(parameter.user.isTeacher() ? R.string.description_tea_is_already_in_class : R.string.description_stu_is_already_in_class));
                onFinished.onFinish(false);
            }else {
                // The checker receives the whole group, not only its id, together with the course
                // map and user, and calls onFinished when done.
                classJoinChecker.loadCoursesForGroup(group, activity, parameter.courseMap, parameter.user, onFinished);
            }
        } else {
            // Anything that is not a group is accepted at once.
            onFinished.onFinish(true);
        }
    }
}
