package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class UsageStatsResponse extends ServiceResponse {
    public Object today; // DRAFT type None
    public Object thisWeek; // DRAFT type None
    public Object lastWeek; // DRAFT type None
    public Object thisMonth; // DRAFT type None
    public Object lastMonth; // DRAFT type None
    public int total;
}
