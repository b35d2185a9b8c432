package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class RegCodeResponse extends ServiceResponse {
    public SRegCode regCode;
}
