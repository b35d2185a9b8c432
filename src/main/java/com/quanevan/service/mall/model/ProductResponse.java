package com.quanevan.service.mall.model;

import java.util.List;

import com.quanevan.service.common.ServiceResponse;

public class ProductResponse extends ServiceResponse {
    public List<Product> products;
}
