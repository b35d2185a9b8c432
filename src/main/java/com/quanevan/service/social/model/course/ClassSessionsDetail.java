package com.quanevan.service.social.model.course;

public class ClassSessionsDetail {
    public String groupTitle;
    public eLectureType lectureType;
    public String startTime;
    public String endTime;
    public boolean callRolled;
    public Object course;
    public String startDateTime;
    public String id;
    public boolean empty;
    public boolean rollcall;
    public String className;
    public String teacherCover;
    public String teacherName;
    public String classroomName;
    public String courseName;

    public ClassSessionsDetail(boolean p0) { // DRAFT ctor
    }

    public ClassSessionsDetail(String p0, String groupTitle, eLectureType lectureType, String startTime, String endTime, Object course, Object p6, Object p7, boolean callRolled, boolean p9, Object p10, String startDateTime) { // DRAFT ctor
        this.groupTitle = groupTitle;
        this.lectureType = lectureType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.course = course;
        this.callRolled = callRolled;
        this.startDateTime = startDateTime;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public String getId() {
        return id;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public boolean isEmpty() {
        return empty;
    }

    public boolean isRollcall() {
        return rollcall;
    }

    public String getClassName() {
        return className;
    }

    public eLectureType getLectureType() {
        return lectureType;
    }

    public String getTeacherCover() {
        return teacherCover;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getClassroomName() {
        return classroomName;
    }

    public String getCourseName() {
        return courseName;
    }
}
