/*
 * Snapshot of a request trace for API error logging. URL, body, method, headers, host and HTTP
 * status are copied at construction. setResponse later adds the response text and a severity level
 * and marks the item to be logged.
 */
package com.quanevan.service.common.log.model;

import com.quanevan.common.log.alilog.LogItemBase;
import com.quanevan.common.log.model.eApiErrorLevel;
import com.quanevan.service.common.RequestTrace;

public class ApiErrorLogItem extends LogItemBase {
    public String url;
    public String request;
    public String requestMethod;
    public String requestHeader;
    public String responseCode;
    public String responseHeader;
    public String response;
    public String multEntity;
    public eApiErrorLevel apiLevel;

    private static final int ERROR_Bitmask = 0x1000000;

    public String host;//域名
    public String httpCode;//http状态码


    public ApiErrorLogItem(RequestTrace trace) {
        this.url = trace.baseUrl;
        this.request = trace.requestBody;

        // The multipart text is written only when the listener has content; otherwise multEntity
        // stays null.
        if (trace.listener != null && !trace.listener.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            trace.listener.write(builder);
            multEntity = builder.toString();
        }

        requestMethod = trace.method;
        requestHeader = trace.formatRequestHeaders();
        responseHeader = trace.formatResponseHeaders();
        host = trace.url.getHost();
        httpCode = trace.responseCode;
    }

    public void setResponse(String response, int code) {
        this.response = response;
        responseCode = String.valueOf(code);

        // The level follows the response code: with bit 0x1000000 set it is error, exactly 0 is
        // success, anything else is warning. For example 0x1000005 gives error and 5 gives
        // warning.
        if ((code & ERROR_Bitmask) > 0) {
            apiLevel = eApiErrorLevel.error;
        } else if (code == 0) {
            apiLevel = eApiErrorLevel.success;
        } else {
            apiLevel = eApiErrorLevel.warning;
        }

        setShouldLog();
    }

    /**
     * Without a response code the item is always logged as an error, and responseCode keeps
     * whatever it held before.
     */
    public void setResponse(String msg) {
        response = msg;
        apiLevel = eApiErrorLevel.error;
        setShouldLog();
    }
}
