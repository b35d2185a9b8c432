package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class ShareResponse extends ServiceResponse {
    public SShare share;
    public String days;
}
