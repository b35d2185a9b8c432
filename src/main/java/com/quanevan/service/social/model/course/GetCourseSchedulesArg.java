package com.quanevan.service.social.model.course;

public class GetCourseSchedulesArg {
    public String courseId;
    public eLectureType lectureType;
    public String classId;
    public String globalClassroomId;
    public String teacherId;
    public String tabType;
    public String dateType;
    public String startDate;
    public String endDate;
    public int startPos;
    public int endPos;

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setLectureType(eLectureType lectureType) {
        this.lectureType = lectureType;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setGlobalClassroomId(String globalClassroomId) {
        this.globalClassroomId = globalClassroomId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }
}
