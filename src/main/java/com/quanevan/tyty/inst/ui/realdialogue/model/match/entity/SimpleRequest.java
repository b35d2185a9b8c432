package com.quanevan.tyty.inst.ui.realdialogue.model.match.entity;

import com.google.gson.Gson;

/**
 * A message to the match socket: the header JSON, the marker "$_header_$", then the body JSON
 * when there is a body.
 */
public class SimpleRequest {

    /** Between the header and the body of a frame. */
    public static final String HEADER_MARKER = "$_header_$";

    public HeaderBase header;
    public Object body;

    public String toBundle() {
        Gson gson = new Gson();
        return gson.toJson(header) + HEADER_MARKER + (body == null ? "" : gson.toJson(body));
    }

    /** The frame of a message of kind st for the session, with body (which may be null). */
    public static String createRequest(eSocketType st, String sessionId, Object body) {
        SimpleRequest request = new SimpleRequest();
        request.header = new HeaderBase();
        request.header.st = st;
        request.header.sessionId = sessionId;
        request.body = body;
        return request.toBundle();
    }
}
