package com.quanevan.service.social.model.course;

public class SCourseInfoAndState {
    public boolean hasClassEnd;
    public String courseId;
    public String title;
    public Object group; // DRAFT type None
    public Object teacher; // DRAFT type None
    public eCourseStatus courseStatus;
    public int doneLectureCount;
    public int lectureCount;

    public boolean isHasClassEnd() {
        return hasClassEnd;
    }
}
