package com.quanevan.service.mall.model;

import com.quanevan.service.common.ServiceResponse;

public class UserProductResponse extends ServiceResponse {
}
