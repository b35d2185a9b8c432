package com.quanevan.service.social.model;

public class SAssigedPointArgu {
    public String userId;
    public String count;

    public SAssigedPointArgu(String userId, String count) {
        this.userId = userId;
        this.count = count;
    }
}
