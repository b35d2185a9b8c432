package com.quanevan.service.user.model;

public class OrderDesArgu {
    public String detailId;
    public String finishDes;

    public OrderDesArgu(String detailId, String finishDes) {
        this.detailId = detailId;
        this.finishDes = finishDes;
    }

    public OrderDesArgu() {
    }
}
