package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;

public class BookDetail extends ServiceResponse {
    public String detailsContent;
}
