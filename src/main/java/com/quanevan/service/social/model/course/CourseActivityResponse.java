package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class CourseActivityResponse extends ServiceResponse {
    public CourseActivityResponse.Data data;

    public static class Data {
        public boolean isInActivity;
    }
}
