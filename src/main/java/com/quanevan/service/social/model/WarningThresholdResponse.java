package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class WarningThresholdResponse extends ServiceResponse {
    public String remainDays;
    public String coursePeriodWarnValue;
    public String courseDayWarnValue;
    public String courseCardPeriodWarnValue;
}
