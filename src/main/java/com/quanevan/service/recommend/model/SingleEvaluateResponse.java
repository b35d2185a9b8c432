package com.quanevan.service.recommend.model;

import com.quanevan.service.common.ServiceResponse;

public class SingleEvaluateResponse extends ServiceResponse {
    public String evaluateText;
    public int flower;
}
