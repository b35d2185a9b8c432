package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class InstCodeResponse extends ServiceResponse {
    public String data;
}
