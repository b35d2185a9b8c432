package com.quanevan.service.order.model;

public class SOrderArgu {
    public String userId;
    public String orderSource;
    public String generalOperationType;
}
