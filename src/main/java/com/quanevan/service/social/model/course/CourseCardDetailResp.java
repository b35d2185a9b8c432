package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class CourseCardDetailResp extends ServiceResponse {
    public CourseTimeCard courseCards;

    public CourseTimeCard getCourseCards() {
        return courseCards;
    }
}
