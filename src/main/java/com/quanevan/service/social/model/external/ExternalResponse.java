package com.quanevan.service.social.model.external;

import com.quanevan.service.common.ServiceResponse;

public class ExternalResponse extends ServiceResponse {
    public String token;
}
