package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;

public class CreateContentResponse extends ServiceResponse {
    public String id;
}
