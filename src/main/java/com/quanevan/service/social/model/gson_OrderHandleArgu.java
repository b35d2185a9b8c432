package com.quanevan.service.social.model;

public class gson_OrderHandleArgu {
    public SOrderHandleArgu OrderHandleArgu;

    public gson_OrderHandleArgu(SOrderHandleArgu OrderHandleArgu) {
        this.OrderHandleArgu = OrderHandleArgu;
    }
}
