package com.quanevan.service.user.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The validity to set for some users: a number of days or months from their first use
 * (active_day), or a fixed end date (end).
 */
public class SUserTimeArgu {
    public eTimeType timeType;
    public eTimeDurType timeDurType;
    public String endDate;
    public int duration;
    public List<String> userIds;

    public SUserTimeArgu(List<String> userIds) {
        this.userIds = userIds;
    }

    public SUserTimeArgu(String userId) {
        this.userIds = new ArrayList<>();
        this.userIds.add(userId);
    }

    public void setActiveDay(eTimeDurType timeDurType, int duration) {
        this.timeType = eTimeType.active_day;
        this.timeDurType = timeDurType;
        this.duration = duration;
    }

    public void setEndDate(String endDate) {
        this.timeType = eTimeType.end;
        this.endDate = endDate;
    }
}
