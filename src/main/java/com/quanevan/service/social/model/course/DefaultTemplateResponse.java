package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class DefaultTemplateResponse extends ServiceResponse {
    public Object template; // DRAFT type None
}
