package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;

public class CreateMediaResponse extends ServiceResponse {
    public String mediaId;
}
