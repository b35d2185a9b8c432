package com.quanevan.service.social.model;

public class ShareLearningSituationModel {
    public String userId;
    public int year;
    public int month;

    public String getUserId() {
        return userId;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }
}
