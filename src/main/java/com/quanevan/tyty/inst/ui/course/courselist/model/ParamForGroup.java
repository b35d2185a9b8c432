/*
 * Handles the result of a group selection screen for a course and turns the chosen groups into
 * scheduling parameters. Parameter is what callers hand over, and its create method builds this
 * listener with the dispatcher's activity. For live broadcast courses the chosen groups are
 * returned to the calling activity as they are. Otherwise a full schedule parameter is built, the
 * scheduling screen may be started, and the parameter is returned. A single-group pick first
 * fetches that group's teaching schedule and continues only on success.
 */
package com.quanevan.tyty.inst.ui.course.courselist.model;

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

public class ParamForGroup implements GroupSelectListener {
    private final BaseActivity activity;
    private final Parameter parameter;

    public ParamForGroup(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

    /**
     * The returned Parameter creates the listener later; titles are kept on it, and
     * needReturnResult decides whether the scheduling screen is started.
     */
    public static iActivityListenerCreator<GroupSelectListener> createWithTitles(SCourseArgu courseArgu, List<String> titles, boolean needReturnResult) {
        Parameter parameter = new Parameter();
        parameter.courseArgu = courseArgu;
        parameter.titles = titles;
        parameter.isNeedForResult = needReturnResult;
        return parameter;
    }

    public static iActivityListenerCreator<GroupSelectListener> createWithoutTitles(SCourseArgu courseArgu, boolean needReturnResult) {
        Parameter parameter = new Parameter();
        parameter.courseArgu = courseArgu;
        parameter.isNeedForResult = needReturnResult;
        return parameter;
    }

    @Override
    public void onSelectGroupList(List<SGroupInfo> groupList) {
        // Live broadcast courses only return the chosen groups under the paramGetGroupList key and
        // close the screen; no course fields are filled in.
        if (parameter.courseArgu.hasLiveBroadcast) {
            ScheduleCourseParam param = new ScheduleCourseParam();
            Intent intent = new Intent();
            param.mGroupInfoLists = groupList;
            intent.putExtra("paramGetGroupList", param);
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        } else {
            // Series courses are marked as smart classroom, and a list pick is always scheduled as
            // public and not for the whole school.
            final boolean isSeries = eCourseOpenType.seriesCourses.equals(parameter.courseArgu.openType);
            final ScheduleCourseParam param = new ScheduleCourseParam();
            //班级信息
            param.mGroupInfoLists = groupList;
            //课程信息
            param.mCourseId = parameter.courseArgu.id;
            param.mCourseName = parameter.courseArgu.title;
            param.mNumber = parameter.courseArgu.number;
            param.mLectureType = parameter.courseArgu.lectureType;
            param.isSmartClassroom = isSeries;
            //不是全校课
            param.mIsSchedule2AllSchool = false;
            param.mIsPublic = true;
            // When no result is wanted the scheduling screen is started first. In both cases the
            // parameter is then returned under KEY_GET_GROUP and the current activity finishes.
            if (!parameter.isNeedForResult) {
                ScheduleToCourseV2Activity.startWithParam(activity, param);
            }
            if (activity != null) {
                Intent intent = new Intent();
                intent.putExtra("KEY_GET_GROUP", param);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    }

    @Override
    public void onSelectGroup(final SGroupInfo groupInfo) {
        // The schedule response is only used as a gate: scheduling continues after it succeeds,
        // and its contents are not read.
        ServiceRegistry.ticketService.getTeachingSchedule(groupInfo.id, parameter.courseArgu.lectureType, (response, exception) -> onLecturesDateLoaded(groupInfo, response, exception));
    }

    private void onLecturesDateLoaded(SGroupInfo groupInfo, UserLecturesDateResponse response, Exception exception) {
        // A failed call ends the selection here without setting a result.
        if (ErrorHandler.handleResponse(activity, response, exception, SkinUtils.getString(R.string.description_p_ke), false, true)) {
            if (parameter.courseArgu.hasLiveBroadcast) {
                List<SGroupInfo> groupInfoList = new ArrayList<>();
                groupInfoList.add(groupInfo);
                ScheduleCourseParam param = new ScheduleCourseParam();
                Intent intent = new Intent();
                param.mGroupInfoLists = groupInfoList;
                intent.putExtra("paramGetGroupList", param);
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            } else {
                // Offline and both live lecture types schedule a non-public course with group mode
                // 1, which also attaches the group itself; public courses use mode 2. Any other
                // lecture type does nothing.
                switch (parameter.courseArgu.lectureType) {
                    case offline:
                    case one_to_one_live:
                    case one_to_many_live:
                        scheduleWithGroup(groupInfo, false, parameter.courseArgu.hasGratis, 1);
                        break;
                    case public_course:
                        scheduleWithGroup(groupInfo, true, parameter.courseArgu.hasGratis, 2);
                        break;
                }
            }

        }
    }

    private void scheduleWithGroup(SGroupInfo groupInfo, boolean mIsPublic, boolean hasGratis, int keGroup) {
        final boolean isSeries = eCourseOpenType.seriesCourses.equals(parameter.courseArgu.openType);
        final List<SGroupInfo> groupInfoList = new ArrayList<>();
        groupInfoList.add(groupInfo);
        final ScheduleCourseParam param = new ScheduleCourseParam();
        // Only the one selected group goes into the list, unlike the list pick in
        // onSelectGroupList.
        param.mGroupInfoLists = groupInfoList;
        //课程信息
        param.mCourseId = parameter.courseArgu.id;
        param.mCourseName = parameter.courseArgu.title;
        if (1 == keGroup) {
            param.groupInfo = groupInfo;
        }
        // studentCount is a string and must hold an integer, or parseInt throws
        // NumberFormatException.
        param.mClassMemberCount = Integer.parseInt(groupInfo.studentCount);
        param.mNumber = parameter.courseArgu.number;
        param.mLectureType = parameter.courseArgu.lectureType;
        param.isSmartClassroom = isSeries;
        //不是全校课
        param.mIsSchedule2AllSchool = false;
        param.hasGratis = hasGratis;
        param.mIsPublic = mIsPublic;
        if (!parameter.isNeedForResult) {
            ScheduleToCourseV2Activity.startWithParam(activity, param);
        }
        if (activity != null) {
            Intent intent = new Intent();
            intent.putExtra("KEY_GET_GROUP", param);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    @Override
    public void onSelectGroupList(List groupList, List groupYZList, List selectedList) {
        // The multi-list and member variants are handed to GroupSelectHelper, with this listener
        // passed along.
        GroupSelectHelper.dispatchGroupList(this, groupList, groupYZList, selectedList);
    }

    @Override
    public void onSelectGroupWithSelectedMembers(SGroupInfo groupInfo, UserGroupList selectedUserList) {
        GroupSelectHelper.dispatchWithMembers(this, groupInfo, selectedUserList);
    }

    /**
     * Carries the course and options from the factory methods until the selection screen asks for
     * a listener.
     */
    public static class Parameter implements iActivityListenerCreator<GroupSelectListener> {
        public SCourseArgu courseArgu;
        public List<String> titles;
        public boolean isNeedForResult;

        @Override
        public GroupSelectListener create(ActivityResultDispatcher dispatcher) {
            // The dispatcher's activity must be a BaseActivity, or this cast fails.
            return new ParamForGroup((BaseActivity) dispatcher.getActivity(), this);
        }
    }

}
