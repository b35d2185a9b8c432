package com.quanevan.service.mall.model;

import com.quanevan.service.common.ServiceResponse;

public class UseDisguiseResponse extends ServiceResponse {
    public Dress dress;
}
