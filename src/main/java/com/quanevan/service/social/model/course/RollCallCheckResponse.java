package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class RollCallCheckResponse extends ServiceResponse {
    public Object user; // DRAFT type None
}
