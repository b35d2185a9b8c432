package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;
import java.math.BigDecimal;
import java.util.List;

public class CourseDetailV3 extends ServiceResponse {
    /** The lecture shown by the course detail screen: a lecture as the lecture lists hold it. */
    public SLecture lectureDetail;
    public CourseDetail courseDetail;

    public SLecture getLectureDetail() {
        return lectureDetail;
    }

    public CourseDetail getCourseDetail() {
        return courseDetail;
    }

    /**
     * The course of that lecture, with the ids of all its lectures.
     */
    public static class CourseDetail extends SCourseArgu {
        public List<Long> lecturesIds;
        /** The periods that one lecture of the course takes. */
        public BigDecimal classPeriod;
    }
}
