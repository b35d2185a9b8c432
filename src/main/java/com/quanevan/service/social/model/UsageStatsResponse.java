package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class UsageStatsResponse extends ServiceResponse {
    public Object today;
    public Object thisWeek;
    public Object lastWeek;
    public Object thisMonth;
    public Object lastMonth;
    public Object total;
}
