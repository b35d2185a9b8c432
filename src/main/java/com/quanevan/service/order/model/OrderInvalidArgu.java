package com.quanevan.service.order.model;

public class OrderInvalidArgu {
    public String orderNo;
    public String orderInvalidType;
    public String desc;
    public String needReview;
}
