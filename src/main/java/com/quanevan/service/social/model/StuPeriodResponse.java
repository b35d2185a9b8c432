package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class StuPeriodResponse extends ServiceResponse {
    public StudentPeriod studentPeriod;
}
