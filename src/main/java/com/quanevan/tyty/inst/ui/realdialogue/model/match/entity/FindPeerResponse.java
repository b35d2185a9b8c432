package com.quanevan.tyty.inst.ui.realdialogue.model.match.entity;

import com.quanevan.service.ai.model.SScenario;

/**
 * The server's Ready message: a partner was found.
 */
public class FindPeerResponse {

    public HeaderBase header;
    public Body body;

    /** The partner (chat user id, avatar), the role this user plays and the scenario of the dialogue. */
    public static class Body extends ResponseBaseBody {
        public String hxUserId;
        public String photoUrl;
        public String matchRole;
        public SScenario scenario;
    }
}
