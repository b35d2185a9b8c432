package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class ProductShareResponse extends ServiceResponse {
    public ProductShare productShare;
}
