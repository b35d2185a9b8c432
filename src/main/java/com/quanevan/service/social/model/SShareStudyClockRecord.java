package com.quanevan.service.social.model;

public class SShareStudyClockRecord {
    public String id;
    public String title;
    public String description;
    public String snapshotUrl;
}
