package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class AssignedWorkcellDetailResponse extends ServiceResponse {
    public SWorkcellDetail workcellDetail;
}
