package com.quanevan.service.mall.model;

public class gson_ProductOrderArgu {
    public String id;
    public String applyInfo;

    public gson_ProductOrderArgu(String id, String applyInfo) {
        this.id = id;
        this.applyInfo = applyInfo;
    }

    public gson_ProductOrderArgu() {
    }
}
