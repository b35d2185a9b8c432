package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class ProjectDetailResponse extends ServiceResponse {
    public SProjectDetail workcell;
}
