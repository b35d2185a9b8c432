package com.quanevan.service.social.model.course;

public class StatUserCourseLessonStep {
    public eLectureStatus status;
    public String lectureId;

    public String getLectureId() {
        return lectureId;
    }

    public eLectureStatus getStatus() {
        return status;
    }
}
