package com.quanevan.service.user.model;

public class OrderArgu {
    public String detailId;
    public long finishTime;

    public OrderArgu(String detailId, long finishTime) {
        this.detailId = detailId;
        this.finishTime = finishTime;
    }

    public OrderArgu() {
    }
}
