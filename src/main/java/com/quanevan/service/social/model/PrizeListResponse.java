package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class PrizeListResponse extends ServiceResponse {
    public Object prizes; // DRAFT type None
}
