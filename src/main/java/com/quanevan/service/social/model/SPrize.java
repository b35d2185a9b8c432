package com.quanevan.service.social.model;

public class SPrize {
    public String snapshotUrl;
    public String title;
    public int points;
}
