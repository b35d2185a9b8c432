package com.quanevan.service.mall.model;

import com.quanevan.service.common.ServiceResponse;

public class ProductDetailRsponse extends ServiceResponse {
    public Product product;
}
