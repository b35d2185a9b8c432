package com.quanevan.service.order.model;

public class OrderOperation {
    public String operationType;
    public String description;
    public SUser user;
    public String dateCreated;
    public String oldValue;
    public String newValue;
    public SUser performanceBeforeUser;
    public SUser performanceAfterUser;
    public String createUserId;
}
