package com.quanevan.service.social.model;

public enum eQueryUsageParam {
    day,
    week,
    clientLastWeek,
    month,
    clientLastMonth,
    all;
}
