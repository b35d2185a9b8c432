/*
 * Request type whose body is JSON: setJsonBody turns any object into a string with the Gson below,
 * setRawBody takes an already built string, and both pass it to the inherited setRequestBody. The
 * constructors only hand their arguments on.
 */
package com.quanevan.service.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonRequest<RESPONSE_TYPE> extends ServiceRunnable {

    /**
     * ExcludeStrategy is passed to the builder, so JsonSkip members are left out of
     * setJsonBody output.
     */
    Gson gson = new GsonBuilder().setExclusionStrategies(new ExcludeStrategy()).create();


    public JsonRequest(String host, String urlPathFormat, Class clazz) {
        super(host, urlPathFormat, clazz);
    }

    public JsonRequest(String host, String urlPathFormat, Class clazz, boolean withApiPrefix, boolean withSchedulePrefix) {
        super(host, urlPathFormat, clazz, withApiPrefix, withSchedulePrefix);
    }

    public JsonRequest(String urlPathFormat, Class clazz) {
        super(urlPathFormat, clazz);
    }

    public void setJsonBody(Object json) {
        String str = gson.toJson(json);
        setRequestBody(str);
    }

    public void setRawBody(String json) {
        setRequestBody(json);
    }
}
