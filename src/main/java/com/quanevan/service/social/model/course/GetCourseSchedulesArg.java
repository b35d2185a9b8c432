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

    public void setCourseId(String p0) {
        this.courseId = p0;
    }

    public void setLectureType(eLectureType p0) {
        this.lectureType = p0;
    }

    public void setClassId(String p0) {
        this.classId = p0;
    }

    public void setGlobalClassroomId(String p0) {
        this.globalClassroomId = p0;
    }

    public void setTeacherId(String p0) {
        this.teacherId = p0;
    }

    public void setTabType(String p0) {
        this.tabType = p0;
    }

    public void setDateType(String p0) {
        this.dateType = p0;
    }

    public void setStartDate(String p0) {
        this.startDate = p0;
    }

    public void setEndDate(String p0) {
        this.endDate = p0;
    }

    public void setStartPos(int p0) {
        this.startPos = p0;
    }

    public void setEndPos(int p0) {
        this.endPos = p0;
    }
}
