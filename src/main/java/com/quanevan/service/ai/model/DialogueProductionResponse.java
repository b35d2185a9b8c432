package com.quanevan.service.ai.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;

public class DialogueProductionResponse extends ServiceResponse {
    public String id;
    public eContentType contentType;

    public String getId() {
        return id;
    }

    public com.quanevan.service.common.model.eContentType getContentType() {
        return contentType;
    }
}
