package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class AllCourseResponse extends ServiceResponse {
    public boolean hasNext;
    public Object courses;
}
