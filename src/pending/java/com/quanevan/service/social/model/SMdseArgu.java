package com.quanevan.service.social.model;

public class SMdseArgu {
    public boolean putAway;
    public String desc;
    public String title;
    public String id;
    public String snapshotUrl;

    public SMdseArgu(String title, String desc, boolean putAway) {
        this.title = title;
        this.desc = desc;
        this.putAway = putAway;
    }
}
