package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class TeacherListResponse extends ServiceResponse {
    public Object teachers; // DRAFT type None
}
