package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class CourseDetailResponse extends ServiceResponse {
    public Object courseDetail;
}
