package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class CourseDetailV3 extends ServiceResponse {
    public LectureDetail lectureDetail;
    public CourseDetail courseDetail;

    public LectureDetail getLectureDetail() {
        return lectureDetail;
    }

    public CourseDetail getCourseDetail() {
        return courseDetail;
    }

    /**
     * The lecture shown by the course detail screen.
     */
    public static class LectureDetail {
    }

    /**
     * The course of that lecture.
     */
    public static class CourseDetail {
    }
}
