/*
 * Turns the outcome of a group picker into course-scheduling input. If the course has a live
 * broadcast, the chosen groups go back to the caller as a ScheduleCourseParam result. Otherwise
 * ScheduleToCourseV2Activity is opened with the course details, and the host activity is finished.
 * Choosing a single group first fetches that group's teaching schedule, and the lecture type then
 * decides how the schedule screen is set up. Parameter carries the course arguments and is also
 * the creator that builds this listener once a dispatcher supplies the activity.
 */
package com.quanevan.tyty.qpinst.ui.course.courselist.model;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserLecturesDateResponse;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.ScheduleToCourseV2Activity;
import com.quanevan.tyty.inst.ui.course.model.ScheduleCourseParam;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectHelper;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

public class ParamForGroupQP implements GroupSelectListener {
    /**
     * Host screen that is given the result or finished after a selection is handled; it is checked
     * for null before setResult and finish, but startWithParam receives it unchecked.
     */
    private final BaseActivity activity;
    private final Parameter parameter;

    public ParamForGroupQP(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

    /**
     * Both factories return the Parameter itself as the creator; the listener is built later in
     * Parameter.create, when a dispatcher supplies the activity.
     */
    public static iActivityListenerCreator<GroupSelectListener> createForCourse(SCourseArgu argu) {
        Parameter parameter = new Parameter();
        parameter.courseArgu = argu;
        return parameter;
    }

    public static iActivityListenerCreator<GroupSelectListener> createForCourseWithTitles(SCourseArgu argu, List<String> titles) {
        Parameter parameter = new Parameter();
        parameter.courseArgu = argu;
        parameter.titles = titles;
        return parameter;
    }

    @Override
    public void onSelectGroupList(List<SGroupInfo> groupList) {
        // With a live broadcast the groups are not scheduled here; the caller reads them from the
        // result under the "paramGetGroupList" key as a ScheduleCourseParam.
        if (parameter.courseArgu.hasLiveBroadcast) {
            ScheduleCourseParam result = new ScheduleCourseParam();
            Intent intent = new Intent();
            result.mGroupInfoLists = groupList;
            intent.putExtra("paramGetGroupList", result);
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        } else {
            // A course counts as a smart classroom only when its open type equals seriesCourses;
            // equals is called on the constant, so a null openType yields false.
            boolean isSmartClassroom = eCourseOpenType.seriesCourses.equals(parameter.courseArgu.openType);
            ScheduleCourseParam param = new ScheduleCourseParam();
            param.mGroupInfoLists = groupList;
            param.mCourseId = parameter.courseArgu.id;
            param.mCourseName = parameter.courseArgu.title;
            param.mNumber = parameter.courseArgu.number;
            param.mLectureType = parameter.courseArgu.lectureType;
            param.isSmartClassroom = isSmartClassroom;
            param.mIsSchedule2AllSchool = false;
            // Scheduling several groups is always marked public here, unlike startSchedule, which
            // takes the flag from the lecture type.
            param.mIsPublic = true;
            ScheduleToCourseV2Activity.startWithParam(activity, param);
            if (activity != null) {
                activity.finish();
            }
        }

    }

    @Override
    public void onSelectGroup(SGroupInfo groupInfo) {
        // Selecting one group first fetches its teaching schedule for the course's lecture type;
        // the answer is handled asynchronously in onGroupLoaded.
        ServiceRegistry.ticketService.getTeachingSchedule(groupInfo.id, parameter.courseArgu.lectureType, (data, exception) -> onGroupLoaded(groupInfo, data, exception));
    }

    @Override
    public void onSelectGroupList(List list, List list1, List list2) {
        GroupSelectHelper.dispatchGroupList(this, list, list1, list2);
    }

    @Override
    public void onSelectGroupWithSelectedMembers(SGroupInfo groupInfo, UserGroupList userGroupList) {
        GroupSelectHelper.dispatchWithMembers(this, groupInfo, userGroupList);
    }

    private void onGroupLoaded(SGroupInfo groupInfo, UserLecturesDateResponse resp, Exception ex) {
        // Everything below runs only when handleResponse reports success; on failure nothing is
        // started and the activity stays open.
        if (ErrorHandler.handleResponse(activity, resp, ex, SkinUtils.getString(R.string.description_p_ke), false, true)) {
            if (parameter.courseArgu.hasLiveBroadcast) {
                List<SGroupInfo> groupInfoList = new ArrayList<>();
                groupInfoList.add(groupInfo);
                ScheduleCourseParam result = new ScheduleCourseParam();
                Intent intent = new Intent();
                result.mGroupInfoLists = groupInfoList;
                intent.putExtra("paramGetGroupList", result);
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            } else {
                // public_course passes isPublic true and type 2; offline and the two live types
                // pass false and type 1; any other lecture type matches no case, so nothing is
                // started and the activity is not finished.
                switch (parameter.courseArgu.lectureType) {
                    case public_course:
                        startSchedule(groupInfo, true, parameter.courseArgu.hasGratis, 2);
                        break;
                    case offline:
                    case one_to_one_live:
                    case one_to_many_live:
                        startSchedule(groupInfo, false, parameter.courseArgu.hasGratis, 1);
                        break;
                }
            }
        }
    }

    private void startSchedule(SGroupInfo groupInfo, boolean isPublicCourse, boolean hasGratis, int type) {
        boolean isSmartClassroom = eCourseOpenType.seriesCourses.equals(parameter.courseArgu.openType);
        List<SGroupInfo> groupInfoList = new ArrayList<>();
        groupInfoList.add(groupInfo);
        ScheduleCourseParam param = new ScheduleCourseParam();
        param.mGroupInfoLists = groupInfoList;
        param.mCourseId = parameter.courseArgu.id;
        param.mCourseName = parameter.courseArgu.title;
        // Only type 1, the non-public lecture types, also carries the single group in groupInfo
        // besides the list.
        if (1 == type) {
            param.groupInfo = groupInfo;
        }
        // studentCount is a string; Integer.parseInt throws NumberFormatException if it is null or
        // not a whole number, while for example "30" gives 30.
        param.mClassMemberCount = Integer.parseInt(groupInfo.studentCount);
        param.mNumber = parameter.courseArgu.number;
        param.mLectureType = parameter.courseArgu.lectureType;
        param.isSmartClassroom = isSmartClassroom;
        param.mIsSchedule2AllSchool = false;
        param.hasGratis = hasGratis;
        param.mIsPublic = isPublicCourse;
        ScheduleToCourseV2Activity.startWithParam(activity, param);
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Acts both as the creator and as the holder of the course arguments; courseArgu must be set
     * before any callback, because every path reads it.
     */
    public static class Parameter implements iActivityListenerCreator<GroupSelectListener> {

        public SCourseArgu courseArgu;
        public List<String> titles;

        @Override
        public GroupSelectListener create(ActivityResultDispatcher dispatcher) {
            // The dispatcher's activity is cast to BaseActivity, so a host of any other type
            // throws ClassCastException here.
            return new ParamForGroupQP((BaseActivity) dispatcher.getActivity(), this);
        }
    }
}
