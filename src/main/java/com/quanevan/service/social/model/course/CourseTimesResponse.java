package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class CourseTimesResponse extends ServiceResponse {
    public String total;
    public String available;

    public String getTotal() {
        return total;
    }

    public String getAvailable() {
        return available;
    }
}
