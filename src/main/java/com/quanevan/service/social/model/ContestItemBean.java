package com.quanevan.service.social.model;

public class ContestItemBean {
    public String name;

    public String getName() {
        return name;
    }

    public void setName(String p0) {
        this.name = p0;
    }
}
