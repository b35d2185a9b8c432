package com.quanevan.service.community.model;

import com.quanevan.service.common.ServiceResponse;

public class MomentDetailResponse extends ServiceResponse {
    public Moment moment;
}
