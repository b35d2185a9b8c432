package com.quanevan.service.order.model;

public class SOrder {
    public String orderSource;
}
