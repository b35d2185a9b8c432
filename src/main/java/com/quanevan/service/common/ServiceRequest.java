package com.quanevan.service.common;

/**
 * A service request under the name some services use: a ServiceRunnable.
 */
public class ServiceRequest<RESPONSE_TYPE extends ServiceResponse> extends ServiceRunnable<RESPONSE_TYPE> {
    public ServiceRequest(String urlPrefix, String action, Class<RESPONSE_TYPE> respClass) {
        super(urlPrefix, action, respClass);
    }
}
