package com.quanevan.service.mall.model;

public class UserProduct {
    public String productImgUrl;
    public String title;
    public String expiringDate;
    public boolean dressed;
    public String productId;
}
