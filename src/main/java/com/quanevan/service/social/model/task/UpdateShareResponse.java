package com.quanevan.service.social.model.task;

import com.quanevan.service.common.ServiceResponse;

public class UpdateShareResponse extends ServiceResponse {
    public int resId;
}
