package com.quanevan.service.mall.model;

import java.util.List;

import com.quanevan.service.common.ServiceResponse;

public class Product extends ServiceResponse {
    public String productImgUrl;
    public String title;
    public int point;
    public boolean hasProduct;
    public String productId;
    /** The prices it can be exchanged at. */
    public List<ProductPrice> productPrices;
}
