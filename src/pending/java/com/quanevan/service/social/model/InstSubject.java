package com.quanevan.service.social.model;

public class InstSubject {
    public String showName;
    public boolean deleted;
    public boolean isSelected;
    public String message;
    public Object enumSubjectType; // DRAFT type None

    public String getShowName() {
        return showName;
    }
}
