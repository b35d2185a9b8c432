package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class UserPeriodsResponse extends ServiceResponse {
    public Object userPeriods;
    public boolean instUserPeriodNotZero;
}
