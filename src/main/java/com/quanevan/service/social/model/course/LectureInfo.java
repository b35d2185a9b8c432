package com.quanevan.service.social.model.course;

import com.quanevan.service.user.model.SUser;

public class LectureInfo {
    public String headerDate;
    public String groupTitle;
    public String totalclassPeriod;
    public String totalClassPeriodAmount;
    public int attendanceNumber;
    public int sdutentNumber;
    public int leaveNumber;
    public int absentNumber;
    public eLectureRollCallStatus rollCallStatus;
    public String startDateTime;
    public String startTime;
    public String endTime;
    public SUser teacher;
    public eLectureType lectureType;
    public String title;
    public String groupId;
    public long lectureId;
    public eAssignType assignType;
    public SLecture.CourseClassInfo classInfo;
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

    public int getAttendanceNumber() {
        return attendanceNumber;
    }

    public int getSdutentNumber() {
        return sdutentNumber;
    }

    public int getLeaveNumber() {
        return leaveNumber;
    }

    public int getAbsentNumber() {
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

    public SUser getTeacher() {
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

    public SLecture.CourseClassInfo getClassInfo() {
        return classInfo;
    }

    public boolean isCallRolled() {
        return callRolled;
    }

    public Object getCourse() {
        return course;
    }
}
