package com.quanevan.service.social.model;

public class SGroupWorkcellArgu {
    public String shareId;
    public String startDate;
    public String endDate;
    public boolean hasSupportLateTask;
    public String title;
}
