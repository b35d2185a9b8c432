package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class IntendTraceResponse extends ServiceResponse {
    public Object data; // DRAFT type None
}
