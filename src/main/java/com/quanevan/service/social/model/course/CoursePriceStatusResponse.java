package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class CoursePriceStatusResponse extends ServiceResponse {
    public String courseId;
    public boolean checkResult;
}
