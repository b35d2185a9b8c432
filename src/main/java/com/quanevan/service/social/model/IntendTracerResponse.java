package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class IntendTracerResponse extends ServiceResponse {
    public SIntendTracers data;
}
