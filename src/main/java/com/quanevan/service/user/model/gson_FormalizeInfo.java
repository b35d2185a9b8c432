package com.quanevan.service.user.model;

public class gson_FormalizeInfo {
    public FormalizeUserArgu FormalizeInfo;

    public gson_FormalizeInfo(FormalizeUserArgu formalizeInfo) {
        this.FormalizeInfo = formalizeInfo;
    }
}
