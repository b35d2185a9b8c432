package com.quanevan.tyty.inst.ui.realdialogue.model.match.entity;

/**
 * Header of every message on the match socket: its kind and the session it belongs to.
 */
public class HeaderBase {

    public eSocketType st;
    public String sessionId;
}
