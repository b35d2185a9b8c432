package com.quanevan.service.social.model;

public class gson_StarArgu {
    public SStarArgu StarArgu;

    public gson_StarArgu(SStarArgu StarArgu) {
        this.StarArgu = StarArgu;
    }
}
