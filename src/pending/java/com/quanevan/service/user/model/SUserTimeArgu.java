package com.quanevan.service.user.model;

import java.util.List;

public class SUserTimeArgu {
    public String timeType;
    public eTimeDurType timeDurType;
    public String endDate;
    public int duration;
    public List<Object> userIds;

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
