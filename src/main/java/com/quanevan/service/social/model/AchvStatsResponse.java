package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class AchvStatsResponse extends ServiceResponse {
    public SAchvStat today;
    public AchvStatsResponse.Yesterday yesterday;
    public SAchvStat thisWeek;
    public SAchvStat lastWeek;
    public SAchvStat thisMonth;
    public SAchvStat lastMonth;
    public SAchvStat total;

    public static class Yesterday {
        public int taskTotal;
        public float taskDone;
    }
}
