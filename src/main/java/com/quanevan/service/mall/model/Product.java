package com.quanevan.service.mall.model;

import com.quanevan.service.common.ServiceResponse;

public class Product extends ServiceResponse {
    public String productImgUrl;
    public String title;
    public int point;
    public boolean hasProduct;
    public String productId;
}
