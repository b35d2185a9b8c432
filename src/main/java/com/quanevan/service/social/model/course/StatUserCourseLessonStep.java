package com.quanevan.service.social.model.course;

public class StatUserCourseLessonStep {
    public String lectureId;
    public eLectureStatus status;

    public String getLectureId() {
        return lectureId;
    }

    public eLectureStatus getStatus() {
        return status;
    }
}
