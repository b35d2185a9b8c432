package com.quanevan.service.common;

/**
 * A request with a JSON body under the name some services use: a JsonRequest.
 */
public class JsonServiceRequest<RESPONSE_TYPE> extends JsonRequest<RESPONSE_TYPE> {
    public JsonServiceRequest(String host, String urlPathFormat, Class clazz) {
        super(host, urlPathFormat, clazz);
    }
}
