package com.quanevan.service.order.model;

public class OrderInvalidArgu {
    public String orderNo;
    public eOrderInvalidType orderInvalidType;
    public String desc;
    public String needReview;
}
