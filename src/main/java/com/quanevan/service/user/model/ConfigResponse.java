package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;

public class ConfigResponse extends ServiceResponse {
    public boolean allowUseApp;
}
