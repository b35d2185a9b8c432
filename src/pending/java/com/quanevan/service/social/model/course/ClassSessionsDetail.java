package com.quanevan.service.social.model.course;

public class ClassSessionsDetail {
    public String courseName;
    public String classroomName;
    public String teacherName;
    public String teacherCover;
    public String className;
    public String id;
    public String startDateTime;
    public Object course;
    public boolean callRolled;
    public String endTime;
    public String startTime;
    public eLectureType lectureType;
    public String groupTitle;

    public ClassSessionsDetail(boolean p0) { // DRAFT ctor
    }

    public ClassSessionsDetail(String p0, String groupTitle, eLectureType lectureType, String startTime, String endTime, Object p5, Object p6, Object p7, boolean callRolled, boolean p9, Object course, String startDateTime) { // DRAFT ctor
        this.groupTitle = groupTitle;
        this.lectureType = lectureType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.callRolled = callRolled;
        this.course = course;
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

    public boolean isEmpty() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/course/timetable/adapter/DimensionalChildAdapter.java:216
        return false;
    }

    public boolean isRollcall() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/course/timetable/adapter/DimensionalChildAdapter.java:217
        return false;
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
