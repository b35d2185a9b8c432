package com.quanevan.service.user.model;

public class SUserTeacher extends SUser {
    public String showName;
    public boolean manager;
    public boolean inClass;

    public String getShowName() {
        return showName;
    }

    public boolean isManager() {
        return manager;
    }

    public boolean isInClass() {
        return inClass;
    }
}
