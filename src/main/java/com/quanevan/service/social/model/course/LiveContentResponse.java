package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class LiveContentResponse extends ServiceResponse {
    public Object papers;
}
