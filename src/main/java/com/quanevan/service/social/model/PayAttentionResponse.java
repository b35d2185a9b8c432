package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class PayAttentionResponse extends ServiceResponse {
    public SDate data;
}
