package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class AttendanceResponse extends ServiceResponse {
    public Object attendances;
}
