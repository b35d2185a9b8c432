package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class ShortUrlResponse extends ServiceResponse {
    public ShortUrlResponse.ShortUrlArgu shortUrlArgu;

    public static class ShortUrlArgu {
        public String shortUrl;
    }
}
