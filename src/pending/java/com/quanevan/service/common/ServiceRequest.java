package com.quanevan.service.common;

import android.os.Handler;
import com.quanevan.service.user.model.InstitutionResponse;

public class ServiceRequest {
    public Handler handler;
    public ResponseCallback<InstitutionResponse> callback;
    public Request requestConfig;
    public String url;

    public void setHandler(android.os.Handler handler) {
        this.handler = handler;
    }

    public void setCallback(com.quanevan.service.common.ResponseCallback<com.quanevan.service.user.model.InstitutionResponse> callback) {
        this.callback = callback;
    }

    public void setRequestConfig(Request requestConfig) {
        this.requestConfig = requestConfig;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
