package com.quanevan.service.user.model;

public class FailItem {
    public String mName;
    public String mReson;

    public FailItem(String mName, String mReson) {
        this.mName = mName;
        this.mReson = mReson;
    }

    public FailItem() {
    }
}
