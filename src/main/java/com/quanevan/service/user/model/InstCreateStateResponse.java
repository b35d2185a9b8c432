package com.quanevan.service.user.model;

import com.quanevan.service.social.model.InstCreateState;

import com.quanevan.service.common.ServiceResponse;

public class InstCreateStateResponse extends ServiceResponse {
    public InstCreateState data;
}
