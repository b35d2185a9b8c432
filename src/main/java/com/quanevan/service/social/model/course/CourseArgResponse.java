package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class CourseArgResponse extends ServiceResponse {
    public SCourseArgu courseDetail;
}
