package com.quanevan.service.common.log.model;

public class ApiLogicErrorLog {
    public String message;

    public void setMessage(String message) {
        this.message = message;
    }
}
