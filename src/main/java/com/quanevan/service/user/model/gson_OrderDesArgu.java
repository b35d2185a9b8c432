package com.quanevan.service.user.model;

public class gson_OrderDesArgu {
    public OrderDesArgu OrderDesArgu;

    public gson_OrderDesArgu(com.quanevan.service.user.model.OrderDesArgu orderDesArgu) {
        this.OrderDesArgu = orderDesArgu;
    }

    public gson_OrderDesArgu() {
    }
}
