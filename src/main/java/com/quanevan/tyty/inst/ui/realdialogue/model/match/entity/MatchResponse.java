package com.quanevan.tyty.inst.ui.realdialogue.model.match.entity;

/**
 * The server's Start message: matching began; its body carries the session id.
 */
public class MatchResponse {

    public HeaderBase header;
    public Body body;

    public static class Body extends ResponseBaseBody {
        public String sessionId;

    }
}
