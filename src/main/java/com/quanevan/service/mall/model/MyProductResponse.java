package com.quanevan.service.mall.model;

import java.util.List;

import com.quanevan.service.common.ServiceResponse;

public class MyProductResponse extends ServiceResponse {
    public List<UserProduct> userProducts;
}
