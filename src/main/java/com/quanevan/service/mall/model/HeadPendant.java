package com.quanevan.service.mall.model;

public class HeadPendant {
    public String url;
}
