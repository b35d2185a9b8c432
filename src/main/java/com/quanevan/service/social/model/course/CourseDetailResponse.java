package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class CourseDetailResponse extends ServiceResponse {
    public CourseDetailResponse.CourseDetail courseDetail;

    public static class CourseDetail {
        public String id;
        public eLectureType lectureType;

        public SCourseArgu toSCourseArgu() {
            SCourseArgu x = new SCourseArgu();
            x.id = id;
            x.lectureType = lectureType;
            return x;
        }
    }
}
