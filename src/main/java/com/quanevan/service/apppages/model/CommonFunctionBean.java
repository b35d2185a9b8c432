package com.quanevan.service.apppages.model;

public class CommonFunctionBean {
    public String iconUrl;
}
