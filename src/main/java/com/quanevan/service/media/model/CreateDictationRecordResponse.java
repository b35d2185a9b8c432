package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;

public class CreateDictationRecordResponse extends ServiceResponse {
    public String contentId;
    public eContentType contentType;

    public String getContentId() {
        return contentId;
    }

    public com.quanevan.service.common.model.eContentType getContentType() {
        return contentType;
    }
}
