package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class TraceDetailResponse extends ServiceResponse {
    public STraceDetail data;
}
