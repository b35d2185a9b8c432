package com.quanevan.service.common;

import android.os.Handler;
import com.quanevan.service.user.model.DcpConversionArguResponse;

public class JsonServiceRequest {
    public Handler handler;
    public ResponseCallback<DcpConversionArguResponse> callback;
    public gson_DcpConversionArgu jsonBody;
    public Request requestConfig;

    public void setHandler(android.os.Handler handler) {
        this.handler = handler;
    }

    public void setCallback(com.quanevan.service.common.ResponseCallback<com.quanevan.service.user.model.DcpConversionArguResponse> callback) {
        this.callback = callback;
    }

    public void setJsonBody(gson_DcpConversionArgu jsonBody) {
        this.jsonBody = jsonBody;
    }

    public void setRequestConfig(Request requestConfig) {
        this.requestConfig = requestConfig;
    }
}
