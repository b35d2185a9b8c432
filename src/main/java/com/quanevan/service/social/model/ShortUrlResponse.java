package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class ShortUrlResponse extends ServiceResponse {
    public Object shortUrlArgu; // DRAFT type None
}
