package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class ScoreTipResponse extends ServiceResponse {
    public String tips;
}
