package com.quanevan.service.mall.model;

public class ProductPrice {
    public int point;
    public int duration;
    public String productId;
    public String productPriceId;
}
