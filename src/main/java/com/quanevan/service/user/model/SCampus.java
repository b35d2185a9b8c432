package com.quanevan.service.user.model;

import java.util.List;

public class SCampus {
    public String instId;
    public String title;
    public List<SSubject> courses;
    public String instLogoUrl;
    public String domain;
    public String serverId;
    public String instCode;
    public boolean creating;

    public boolean isCreating() {
        return creating;
    }

    public void setCreating(boolean creating) {
        this.creating = creating;
    }
}
