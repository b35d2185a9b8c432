package com.quanevan.service.social.model;

public class gson_MessageArgu {
    public SMessageArgu MessageArgu;

    public gson_MessageArgu(SMessageArgu MessageArgu) {
        this.MessageArgu = MessageArgu;
    }
}
