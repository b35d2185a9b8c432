package com.quanevan.service.social.model;

public class gson_TimelineArgu {
    public STimelineArgu TimelineArgu;

    public gson_TimelineArgu(STimelineArgu TimelineArgu) {
        this.TimelineArgu = TimelineArgu;
    }
}
