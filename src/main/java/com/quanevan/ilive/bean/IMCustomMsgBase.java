package com.quanevan.ilive.bean;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/**
 * A custom IM message of the live classroom: its command id, sent as the message's JSON.
 * An offline message is a copy kept for users who join later.
 */
public class IMCustomMsgBase {
    public int cmd;
    public boolean offline;

    public byte[] toJsonByte() {
        return new Gson().toJson(this).getBytes(StandardCharsets.UTF_8);
    }
}
