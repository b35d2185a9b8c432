package com.quanevan.service.order.model;

public class OrderStateData {
    public boolean classPeriodConsume;
    public String[] noInvalidTransformCourseOrders;
    public String[] noInvalidQuitCourseOrderRelations;
}
