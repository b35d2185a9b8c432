package com.quanevan.service.social.model;

public class UserCenterInfo {
    public String address;
    public String string;
    public String username;
    public String name;
    public String value;

    public UserCenterInfo(String string, String username) {
        this.string = string;
        this.username = username;
    }

    public UserCenterInfo(String string, String address, boolean p2) { // DRAFT ctor
        this.string = string;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String p0) {
        this.value = p0;
    }
}
