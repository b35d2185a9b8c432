package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class SupportLateTaskCountResponse extends ServiceResponse {
    public int counts;
}
