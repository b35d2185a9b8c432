package com.quanevan.service.social.model.course;

public class ClassSessionsDetail {
    public String startDateTime;
    public String id;
    public String startTime;
    public String endTime;
    public boolean empty;
    public boolean rollcall;
    public String className;
    public eLectureType lectureType;
    public String teacherCover;
    public String teacherName;
    public String classroomName;
    public String courseName;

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
    public String groupTitle;
    public boolean callRolled;
    public Object course;

    public ClassSessionsDetail(boolean empty) {
        this.empty = empty;
    }

    public ClassSessionsDetail(String id, String groupTitle, eLectureType lectureType, String startTime, String endTime,
                               String teacherCover, String teacherName, String classroomName, boolean callRolled,
                               boolean empty, Object course, String startDateTime) {
        this.id = id;
        this.groupTitle = groupTitle;
        // the timetables' adapters show the class under className and mark the roll call by rollcall
        this.className = groupTitle;
        this.rollcall = callRolled;
        this.lectureType = lectureType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.teacherCover = teacherCover;
        this.teacherName = teacherName;
        this.classroomName = classroomName;
        this.callRolled = callRolled;
        this.empty = empty;
        this.course = course;
        this.startDateTime = startDateTime;
    }
}
