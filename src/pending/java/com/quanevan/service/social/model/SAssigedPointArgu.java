package com.quanevan.service.social.model;

public class SAssigedPointArgu {
    public String count;
    public String userId;

    public SAssigedPointArgu(String userId, String count) {
        this.userId = userId;
        this.count = count;
    }
}
