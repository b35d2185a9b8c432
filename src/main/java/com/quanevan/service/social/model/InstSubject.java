package com.quanevan.service.social.model;

public class InstSubject {
    public boolean deleted;
    public boolean isSelected;
    public String message;
    public String enumSubjectType;
    public String showName;

    public String getShowName() {
        return showName;
    }
}
