package com.quanevan.tyty.inst.ui.realdialogue.model.match.entity;

/**
 * Asks the server to retry the session after the connection came back.
 */
public class RetryRequest {

    private final String sessionId;

    public RetryRequest(String sessionId) {
        this.sessionId = sessionId;
    }

    public String createRequest() {
        return SimpleRequest.createRequest(eSocketType.Retry, sessionId, null);
    }
}
