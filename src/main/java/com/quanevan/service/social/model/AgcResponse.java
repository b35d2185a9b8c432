package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class AgcResponse extends ServiceResponse {
    public SAgcContent content;
}
