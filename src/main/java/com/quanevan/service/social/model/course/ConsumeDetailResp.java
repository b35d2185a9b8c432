package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class ConsumeDetailResp extends ServiceResponse {
    public CourseConsumptionDetail courseConsumptionDetail;

    public CourseConsumptionDetail getCourseConsumptionDetail() {
        return courseConsumptionDetail;
    }
}
