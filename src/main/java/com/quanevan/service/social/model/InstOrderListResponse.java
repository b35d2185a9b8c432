package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class InstOrderListResponse extends ServiceResponse {
    public Object orders;
}
