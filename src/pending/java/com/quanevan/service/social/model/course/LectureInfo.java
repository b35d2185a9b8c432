package com.quanevan.service.social.model.course;

public class LectureInfo {
    public Object course;
    public Object classInfo;
    public eAssignType assignType;
    public long lectureId;
    public String groupId;
    public String title;
    public eLectureType lectureType;
    public Object teacher;
    public String endTime;
    public String startTime;
    public String startDateTime;
    public eLectureRollCallStatus rollCallStatus;
    public Object absentNumber;
    public Object leaveNumber;
    public Object sdutentNumber;
    public Object attendanceNumber;
    public String totalClassPeriodAmount;
    public String totalclassPeriod;
    public String groupTitle;
    public Object headerDate;

    public void setHeaderDate(Object p0) {
        this.headerDate = p0;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public String getTotalclassPeriod() {
        return totalclassPeriod;
    }

    public String getTotalClassPeriodAmount() {
        return totalClassPeriodAmount;
    }

    public Object getAttendanceNumber() {
        return attendanceNumber;
    }

    public Object getSdutentNumber() {
        return sdutentNumber;
    }

    public Object getLeaveNumber() {
        return leaveNumber;
    }

    public Object getAbsentNumber() {
        return absentNumber;
    }

    public eLectureRollCallStatus getRollCallStatus() {
        return rollCallStatus;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public Object getTeacher() {
        return teacher;
    }

    public eLectureType getLectureType() {
        return lectureType;
    }

    public String getTitle() {
        return title;
    }

    public String getGroupId() {
        return groupId;
    }

    public long getLectureId() {
        return lectureId;
    }

    public eAssignType getAssignType() {
        return assignType;
    }

    public Object getClassInfo() {
        return classInfo;
    }

    public boolean isCallRolled() { // DRAFT method src/pending/java/app/schedule/CourseScheduleTimeView.java:231
        return false;
    }

    public Object getCourse() {
        return course;
    }
}
