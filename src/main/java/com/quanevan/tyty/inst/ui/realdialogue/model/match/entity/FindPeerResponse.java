package com.quanevan.tyty.inst.ui.realdialogue.model.match.entity;

/**
 * The server's Ready message: a partner was found.
 */
public class FindPeerResponse {

    public HeaderBase header;
    public Body body;

    public static class Body extends ResponseBaseBody {
    }
}
