package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class SRemarkTemplateResponse extends ServiceResponse {
    public Object templates; // DRAFT type None
}
