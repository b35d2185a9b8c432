package com.quanevan.service.social.model.course;

public class SCourseInfoAndState {
    public boolean hasClassEnd;
    public String courseId;
    public String title;
    public SCourseInfoAndState.Group group;
    public SCourseInfoAndState.Teacher teacher;
    public eCourseStatus courseStatus;
    public int doneLectureCount;
    public int lectureCount;

    public boolean isHasClassEnd() {
        return hasClassEnd;
    }

    public static class Group {
        public String title;
    }

    public static class Teacher {
        public String nickname;
    }
}
