package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class IntentionStudentsListResponse extends ServiceResponse {
    public ServiceResponse data;
}
