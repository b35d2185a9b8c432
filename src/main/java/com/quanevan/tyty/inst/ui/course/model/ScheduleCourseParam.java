package com.quanevan.tyty.inst.ui.course.model;

import android.text.TextUtils;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.course.eScheduleCourseType;
import com.quanevan.service.user.model.SUser;

import java.io.Serializable;
import java.util.List;

/**
 * What a course-scheduling screen is opened with: the course, the class or classes (or one user)
 * it is scheduled for, and where the scheduling was started from. Passed as a Serializable extra.
 */
public class ScheduleCourseParam implements Serializable {

    /** Where the scheduling screen was opened from. */
    public enum eEntrance {
        fromClass,
        fromCourse,
        fromCourseSchedule,
        fromEditFollowCourse
    }

    public String mCourseId;
    public String mCourseName;
    public int mNumber;
    public eLectureType mLectureType;
    public boolean mIsPublic;
    public boolean mIsSchedule2AllSchool;
    public boolean mScheduleToPerson;
    public boolean mHasCoursePrices;
    public boolean mCanBatchSelect;
    public boolean hasGratis;
    public boolean isSmartClassroom;
    public int mClassMemberCount;
    public int mLeaveLessons;
    public long defaultStartDate;
    public SGroupInfo groupInfo;
    public List<SGroupInfo> mGroupInfoLists;
    public SUser userInfo;
    public List<SUser> users;
    public eScheduleCourseType mScheduleCourseType;
    public eEntrance fromEntrance;

    public ScheduleCourseParam() {
    }

    public ScheduleCourseParam(SGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public ScheduleCourseParam(String courseId, String courseName, int number, eLectureType lectureType) {
        this.mCourseId = courseId;
        this.mCourseName = courseName;
        this.mNumber = number;
        this.mLectureType = lectureType;
    }

    public ScheduleCourseParam(SGroupInfo groupInfo, String courseId, String courseName, int number, boolean isPublic, boolean isSchedule2AllSchool, List<SUser> users, eLectureType lectureType) {
        this(courseId, courseName, number, lectureType);
        this.groupInfo = groupInfo;
        this.mIsPublic = isPublic;
        this.mIsSchedule2AllSchool = isSchedule2AllSchool;
        this.users = users;
    }

    public ScheduleCourseParam(String courseId, String courseName, List<SGroupInfo> groupInfoLists, int leaveLessons, boolean isPublic, boolean isSchedule2AllSchool, eLectureType lectureType) {
        this(courseId, courseName, leaveLessons, lectureType);
        this.mGroupInfoLists = groupInfoLists;
        this.mLeaveLessons = leaveLessons;
        this.mIsPublic = isPublic;
        this.mIsSchedule2AllSchool = isSchedule2AllSchool;
    }

    public boolean isFromClass() {
        return fromEntrance == eEntrance.fromClass;
    }

    public boolean isFromCourse() {
        return fromEntrance == eEntrance.fromCourse;
    }

    public boolean isFromCourseSchedule() {
        return fromEntrance == eEntrance.fromCourseSchedule;
    }

    public boolean isFromEditFollowCourse() {
        return fromEntrance == eEntrance.fromEditFollowCourse;
    }

    /** True while no course has been chosen. */
    public boolean isCourseInfoEmpty() {
        return TextUtils.isEmpty(mCourseId);
    }

    /** True while no class (nor list of classes) has been chosen. */
    public boolean isClassInfoEmpty() {
        return groupInfo == null && (mGroupInfoLists == null || mGroupInfoLists.isEmpty());
    }
}
