package com.quanevan.service.social.model;

public class gson_ContentAchvArgu {
    public SContentAchvArgu ContentAchvArgu;

    public gson_ContentAchvArgu(SContentAchvArgu ContentAchvArgu) {
        this.ContentAchvArgu = ContentAchvArgu;
    }
}
