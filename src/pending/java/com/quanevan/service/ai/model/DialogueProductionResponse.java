package com.quanevan.service.ai.model;

import com.quanevan.service.common.ServiceResponse;

public class DialogueProductionResponse extends ServiceResponse {
    public String id;
    public eContentType contentType;

    public String getId() {
        return id;
    }

    public eContentType getContentType() {
        return contentType;
    }
}
