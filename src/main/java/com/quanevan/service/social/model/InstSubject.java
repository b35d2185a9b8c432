package com.quanevan.service.social.model;

import java.io.Serializable;

public class InstSubject implements Serializable {
    public boolean deleted;
    public boolean isSelected;
    public String message;
    public String enumSubjectType;
    public String showName;

    public String getShowName() {
        return showName;
    }
}
