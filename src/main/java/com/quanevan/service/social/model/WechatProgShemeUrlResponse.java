package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class WechatProgShemeUrlResponse extends ServiceResponse {
    public SDate data;
}
