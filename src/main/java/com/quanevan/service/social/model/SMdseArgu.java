package com.quanevan.service.social.model;

public class SMdseArgu {
    public String id;
    public String snapshotUrl;
    public String title;
    public String desc;
    public boolean putAway;

    public SMdseArgu(String title, String desc, boolean putAway) {
        this.title = title;
        this.desc = desc;
        this.putAway = putAway;
    }
}
