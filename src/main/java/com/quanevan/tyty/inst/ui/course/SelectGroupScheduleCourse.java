/*
 * Reacts to group picks on a selection screen to schedule a course or to start a live lecture for
 * the chosen groups. A Parameter built by the static factories is the creator the host uses to
 * make this listener with its activity. For a single group it first fetches the group's teaching
 * schedule. With no course id it returns the group as result code 12; otherwise it opens
 * ScheduleToCourseV2Activity. A group list goes back as the result when live, or to the scheduling
 * screen otherwise, and the activity finishes once the pick is handed on.
 */
package com.quanevan.tyty.inst.ui.course;

import android.content.Intent;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserLecturesDateResponse;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectHelper;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectGroupScheduleCourse implements GroupSelectListener {

    public BaseActivity activity;
    public Parameter parameter;

    /**
     * Copies the arguments into a Parameter, which is itself the creator returned.
     */
    public static iActivityListenerCreator<GroupSelectListener> createParameter(String scheduledCourseId, String scheduledCourseTitle, eLectureType lectureType, int number, boolean isLiveLecture, boolean isSmartClassroom, SUser scheduledTeacher) {
        Parameter param = new Parameter();
        param.id = scheduledCourseId;
        param.title = scheduledCourseTitle;
        param.lectureType = lectureType;
        param.number = number;
        param.mIsNowLive = isLiveLecture;
        param.isSmartClassroom = isSmartClassroom;
        param.sUser = scheduledTeacher;
        return param;
    }

    /**
     * No course id, title or teacher, so a single-group pick returns a result instead of opening
     * the scheduling screen.
     */
    public static iActivityListenerCreator<GroupSelectListener> forLiveLecture(eLectureType lectureType, int number) {
        return SelectGroupScheduleCourse.createParameter(null, null, lectureType, number, true, false, null);
    }

    public static iActivityListenerCreator<GroupSelectListener> forScheduledCourse(String scheduledCourseId, String scheduledCourseTitle, eLectureType lectureType
            , int number, boolean isSmartClassroom, SUser scheduledTeacher) {
        // mIsNowLive is false, so group lists open ScheduleToCourseV2Activity.
        return SelectGroupScheduleCourse.createParameter(scheduledCourseId, scheduledCourseTitle, lectureType, number, false, isSmartClassroom, scheduledTeacher);
    }

    public SelectGroupScheduleCourse(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

    @Override
    public void onSelectGroup(SGroupInfo groupInfo) {
        // The schedule reply is only checked for errors; its content is not read here.
        ServiceRegistry.ticketService.getTeachingSchedule(groupInfo.id, parameter.lectureType, new ResponseCallback<UserLecturesDateResponse>() {
            @Override
            public void onResult(UserLecturesDateResponse response, Exception exception) {
                // On failure nothing more happens and the activity stays open.
                if (ErrorHandler.handleResponse(activity, response, exception, "", false, true)) {
                    // No course id means live-lecture mode: the group goes back wrapped in Groups
                    // as JSON with result code 12.
                    if (TextUtils.isEmpty(parameter.id)) {
                        List<SGroupInfo> groupInfos = new ArrayList<>();
                        groupInfos.add(groupInfo);
                        Groups groups = new Groups(groupInfos);
                        Intent intent = new Intent();
                        AppUtils.putJsonExtra(intent, groups);
                        activity.setResult(12, intent);
                    } else {
                        // An empty studentCount gives 0; Integer.valueOf throws
                        // NumberFormatException if it is not numeric.
                        ScheduleToCourseV2Activity.startWithGroupAndUser(activity, groupInfo, parameter.id, TextUtils.isEmpty(groupInfo.studentCount) ? 0 : Integer.valueOf(groupInfo.studentCount),
                                parameter.title, parameter.number, false, parameter.lectureType, parameter.isSmartClassroom, parameter.sUser);
                    }
                    // Finishes after either setting the result or starting the next screen.
                    activity.finish();
                }
            }
        });
    }

    @Override
    public void onSelectGroupList(List<SGroupInfo> groupInfos) {
        // Live lectures return the whole list as result 12; otherwise the list goes to the
        // scheduling screen with the stored course fields.
        if (parameter.mIsNowLive) {
            Groups groups = new Groups(groupInfos);
            Intent intent = new Intent();
            AppUtils.putJsonExtra(intent, groups);
            activity.setResult(12, intent);
        } else {
            ScheduleToCourseV2Activity.startWithGroupList(activity, groupInfos, parameter.id, parameter.title, parameter.number, false, parameter.lectureType, parameter.isSmartClassroom);
        }
        activity.finish();
    }

    @Override
    public void onSelectGroupWithSelectedMembers(SGroupInfo groupInfo, UserGroupList memberList) {
        // Picks with members are handed to GroupSelectHelper with this listener.
        GroupSelectHelper.dispatchWithMembers(this, groupInfo, memberList);
    }

    @Override
    public void onSelectGroupList(List<SGroupInfo> groupInfos, List<String> train, List<String> officialCourse) {
        // Lists with train and official-course ids are also handed to GroupSelectHelper.
        GroupSelectHelper.dispatchGroupList(this, groupInfos, train, officialCourse);
    }

    /**
     * Holds both the data for one selection and the factory for its listener; create casts the
     * host's activity to BaseActivity.
     */
    public static class Parameter implements iActivityListenerCreator<GroupSelectListener> {
        public String id;
        public String title;
        public eLectureType lectureType;
        public int number;
        public boolean mIsNowLive;  // 是否立即直播
        public boolean isSmartClassroom;
        public SUser sUser;

        @Override
        public GroupSelectListener create(ActivityResultDispatcher host) {
            return new SelectGroupScheduleCourse((BaseActivity) host.getActivity(), this);
        }
    }

    /**
     * Serializable wrapper that AppUtils.putJsonExtra writes into the result intent.
     */
    public static class Groups implements Serializable {
        public List<SGroupInfo> groupInfos;

        public Groups(List<SGroupInfo> groupInfos) {
            this.groupInfos = groupInfos;
        }
    }
}
