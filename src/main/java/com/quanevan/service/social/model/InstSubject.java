package com.quanevan.service.social.model;

public class InstSubject {
    public boolean deleted;
    public boolean isSelected;
    public String message;
    public Object enumSubjectType; // DRAFT type None
    public String showName;

    public String getShowName() {
        return showName;
    }
}
