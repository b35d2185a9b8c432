package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class WarningResponse extends ServiceResponse {
    public Object users; // DRAFT type None
}
