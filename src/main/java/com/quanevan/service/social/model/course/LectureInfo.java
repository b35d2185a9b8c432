package com.quanevan.service.social.model.course;

public class LectureInfo {
    public String headerDate;
    public String groupTitle;
    public String totalclassPeriod;
    public String totalClassPeriodAmount;
    public Object attendanceNumber;
    public Object sdutentNumber;
    public Object leaveNumber;
    public Object absentNumber;
    public eLectureRollCallStatus rollCallStatus;
    public String startDateTime;
    public String startTime;
    public String endTime;
    public Object teacher;
    public eLectureType lectureType;
    public String title;
    public String groupId;
    public long lectureId;
    public eAssignType assignType;
    public Object classInfo;
    public boolean callRolled;
    public Object course;

    public void setHeaderDate(String headerDate) {
        this.headerDate = headerDate;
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

    public boolean isCallRolled() {
        return callRolled;
    }

    public Object getCourse() {
        return course;
    }
}
