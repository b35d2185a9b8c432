package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class StudentPointsResponse extends ServiceResponse {
    public Object achieve; // DRAFT type None
}
