package com.quanevan.service.mall.model;

public class ProductPrice {
    public String point;
    public int duration;
    public String productId;
    public String productPriceId;
}
