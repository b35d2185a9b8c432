package com.quanevan.tyty.inst.ui.realdialogue.model.match.entity;

/**
 * The server's Join message: both sides joined the dialogue.
 */
public class MatchJoinResponse {

    public HeaderBase header;
    public Body body;

    public static class Body extends ResponseBaseBody {
    }
}
