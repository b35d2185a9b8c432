package com.quanevan.service.social.model;

public class ContestItemBean {
    public String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
