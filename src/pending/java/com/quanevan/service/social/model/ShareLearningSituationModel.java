package com.quanevan.service.social.model;

public class ShareLearningSituationModel {
    public int month;
    public int year;
    public String userId;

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
