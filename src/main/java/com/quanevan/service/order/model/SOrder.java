package com.quanevan.service.order.model;

public class SOrder {
    public eOrderSource orderSource;
}
