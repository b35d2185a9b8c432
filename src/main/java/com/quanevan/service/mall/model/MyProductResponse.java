package com.quanevan.service.mall.model;

import com.quanevan.service.common.ServiceResponse;

public class MyProductResponse extends ServiceResponse {
    public String userProducts;
}
