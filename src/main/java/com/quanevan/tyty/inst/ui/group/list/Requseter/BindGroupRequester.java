/*
 * Lists class groups for binding and passes a chosen group through ClassJoinChecker's course
 * checks with the buy-course prompt turned off. createParameter stores the course, user and an
 * id-keyed course map in a Parameter, whose create method builds the requester for the
 * dispatcher's activity. loadPage queries all classes or the user's own groups by the user's id
 * with no sort order. onLoadResult hands the chosen group's id to the checker, which calls the
 * finish listener.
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

public class BindGroupRequester implements DataLoader<SGroupInfo> {

    /**
     * Keys each course by id, so duplicate ids keep the last course; a null or empty list leaves
     * the map empty and later sends onLoadResult to the student-course path.
     */
    public static iActivityListenerCreator<DataLoader<SGroupInfo>> createParameter(SCourseArgu sCourseArgu, SUser user, List<SCourseArgu> courseList) {
        Parameter parameter = new Parameter();
        parameter.sCourseArgu = sCourseArgu;
        parameter.user = user;
        if(courseList != null && !courseList.isEmpty()) {

            for(int i = 0; i < courseList.size(); i++) {
                parameter.courseMap.put(courseList.get(i).id, courseList.get(i));
            }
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
            return new BindGroupRequester((BaseActivity) activityListenerDispatcher.getActivity(), this);
        }

        private Map<String, SCourseArgu> courseMap = new HashMap<>();
        private SCourseArgu sCourseArgu;
        private SUser user;
    }

    public BaseActivity activity;
    Parameter parameter;

    public BindGroupRequester(BaseActivity activity, Parameter parameter) {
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
            // The sort order is passed as null and parameter.user.userId is read, so a user must
            // be supplied.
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
            final ClassJoinChecker classJoinChecker = new ClassJoinChecker();
            // Turns off the checker's buy-course prompt for this flow before either load runs.
            classJoinChecker.needShowBuyCourse = false;
            // An empty course map makes the checker load the user's courses; otherwise the chosen
            // group is checked against the given courses.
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
