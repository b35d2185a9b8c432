package com.quanevan.service.mall.model;

import com.quanevan.service.common.ServiceResponse;

public class ProductResponse extends ServiceResponse {
    public String products;
}
