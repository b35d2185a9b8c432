package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class ExtendConfigResponse extends ServiceResponse {
    public Object extendConfigs; // DRAFT type None
}
