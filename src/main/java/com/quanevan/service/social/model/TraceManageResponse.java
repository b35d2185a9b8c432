package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class TraceManageResponse extends ServiceResponse {
    public TraceManageList data;
}
