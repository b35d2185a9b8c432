package com.quanevan.service.common.log.model;

import com.google.gson.Gson;
import com.quanevan.common.log.model.AliLogBase;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.ServiceResponse;

/**
 * A reply that came back well formed but does not fit what the app asked for (another user's
 * content, another lesson...): the message, the call and the reply as JSON.
 */
public class ApiLogicErrorLog extends AliLogBase {
    public String message;

    public ApiLogicErrorLog() {
        super(eLogTopic.logicError, "api");
    }

    public void setMessage(String message) {
        this.message = message;
        addLog("message", message);
    }

    public void setResponse(String api, ServiceResponse response) {
        addLog("api", api);
        addLog("response", response == null ? "null" : new Gson().toJson(response));
    }
}
