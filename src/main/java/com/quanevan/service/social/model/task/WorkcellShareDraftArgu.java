package com.quanevan.service.social.model.task;

public class WorkcellShareDraftArgu {
    public String id;
    public String shareId;
    public int duration;
}
