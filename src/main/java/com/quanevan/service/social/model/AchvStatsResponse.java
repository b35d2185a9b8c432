package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class AchvStatsResponse extends ServiceResponse {
    public SAchvStat today;
    public Object yesterday; // DRAFT type None
    public SAchvStat thisWeek;
    public SAchvStat lastWeek;
    public SAchvStat thisMonth;
    public SAchvStat lastMonth;
    public SAchvStat total;
}
