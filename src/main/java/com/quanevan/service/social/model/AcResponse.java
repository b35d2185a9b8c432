package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class AcResponse extends ServiceResponse {
    public SAgcContent answer;
    public SAgcContent task;
}
