package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class LastArrangedCourseResponse extends ServiceResponse {
    public SArrangedCourse arrangedCourse;
}
