/*
 * Holds one user's filters for a class-period search: date, group, teacher, arranged course,
 * lecture status and exceed-period status, with display names kept beside the ids. Callers fill it
 * through setters, then ask hasSearchExtraKey or the isNotEmpty checks which filters are active.
 * resetSelf clears the filters but keeps the user and the call status. getLectureStatusName turns
 * the chosen status into a localized label through SkinUtils.
 */
package com.quanevan.service.social.model.course;

import android.text.TextUtils;

import com.quanevan.service.R;

import java.io.Serializable;

import resource.SkinUtils;

public class SPeriodSearchParam implements Serializable {
    private eExceedPeriodStatus exceedPeriodStatus;
    private String courseDate;//课程日期
    private String groupId;
    private String groupName;
    private String teacherId;
    private String teacherName;
    private String arrangeCourseId;
    private String arrangeCourseName;
    private String userId;

    /**
     * Clears all nine filter ids, names and statuses but leaves userId and lectureCallStatus set.
     */
    public void resetSelf() {
        this.courseDate = null;
        this.groupId = null;
        this.groupName = null;
        this.teacherId = null;
        this.teacherName = null;
        this.arrangeCourseId = null;
        this.arrangeCourseName = null;
        this.lectureStatus = null;
        this.exceedPeriodStatus = null;
    }

    //课程状态
    private eLectureStatus lectureStatus;

    private eLectureStatus lectureCallStatus;


    public SPeriodSearchParam() {
    }

    /**
     * Sets only the user and the call status; all filters start null.
     */
    public SPeriodSearchParam(String userId, eLectureStatus lectureCallStatus) {
        this.userId = userId;
        this.lectureCallStatus = lectureCallStatus;
    }


    /**
     * True when any of exceed status, lecture status, group, teacher or arranged course is set.
     * courseDate and the name fields are not counted, and an empty string counts as unset. A
     * lectureStatus of all still counts here, unlike in isNotEmptyLectureStatus.
     */
    public boolean hasSearchExtraKey(){
        return exceedPeriodStatus !=null ||
                lectureStatus !=null ||
                !TextUtils.isEmpty(groupId)||
                !TextUtils.isEmpty(teacherId)||
                !TextUtils.isEmpty(arrangeCourseId);
    }

    /**
     * Maps the six listed statuses to localized strings and returns an empty string for any other
     * value. A null lectureStatus throws NullPointerException when the switch reads it.
     */
    public String getLectureStatusName() {
        switch (lectureStatus) {
            case all:
                return SkinUtils.getString(R.string.description_q_bu);
            case done:
                return SkinUtils.getString(R.string.description_c_qin);
            case absent:
                return SkinUtils.getString(R.string.description_k_ke);
            case leave:
                return SkinUtils.getString(R.string.description_q_jia);
            case leave_extra_done:
                return SkinUtils.getString(R.string.description_qjyb);
            case absent_extra_done:
                return SkinUtils.getString(R.string.description_kkyb);
        }
        return "";
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public eExceedPeriodStatus getExceedPeriodStatus() {
        return exceedPeriodStatus;
    }

    public String getCourseDate() {
        return courseDate;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getArrangeCourseId() {
        return arrangeCourseId;
    }

    public eLectureStatus getLectureStatus() {
        return lectureStatus;
    }

    public eLectureStatus getLectureCallStatus() {
        return lectureCallStatus;
    }

    public void setExceedPeriodStatus(eExceedPeriodStatus exceedPeriodStatus) {
        this.exceedPeriodStatus = exceedPeriodStatus;
    }

    public void setCourseDate(String courseDate) {
        this.courseDate = courseDate;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setArrangeCourseId(String arrangeCourseId) {
        this.arrangeCourseId = arrangeCourseId;
    }

    public void setLectureStatus(eLectureStatus lectureStatus) {
        this.lectureStatus = lectureStatus;
    }

    public void setLectureCallStatus(eLectureStatus lectureCallStatus) {
        this.lectureCallStatus = lectureCallStatus;
    }

    public boolean isNotEmptyExceedPeriodStatus() {
        return exceedPeriodStatus != null;
    }

    public boolean isNotEmptyCourseDate() {
        // TextUtils.isEmpty treats both null and "" as empty.
        return !TextUtils.isEmpty(courseDate);
    }

    public boolean isNotEmptyGroupId() {
        return !TextUtils.isEmpty(groupId);
    }

    public boolean isNotEmptyTeacherId() {
        return !TextUtils.isEmpty(teacherId);
    }

    public boolean isNotEmptyArrangeCourseId() {
        return !TextUtils.isEmpty(arrangeCourseId);
    }

    /**
     * Treats the all status as no filter, so this is true only for one specific status.
     */
    public boolean isNotEmptyLectureStatus() {
        return lectureStatus != null && lectureStatus != eLectureStatus.all;
    }


    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getArrangeCourseName() {
        return arrangeCourseName;
    }

    public void setArrangeCourseName(String arrangeCourseName) {
        this.arrangeCourseName = arrangeCourseName;
    }
}
