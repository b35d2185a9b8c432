package com.quanevan.service.order.model;

public class gson_OrderArgu {
    public SOrderArgu OrderArgu;

    public gson_OrderArgu(com.quanevan.service.order.model.SOrderArgu sOrderArgu) {
        this.OrderArgu = sOrderArgu;
    }

    public gson_OrderArgu() {
    }
}
