package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class DefaultTemplateResponse extends ServiceResponse {
    public SRemarkTemplate template;
}
