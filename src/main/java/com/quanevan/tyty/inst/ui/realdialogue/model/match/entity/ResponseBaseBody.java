package com.quanevan.tyty.inst.ui.realdialogue.model.match.entity;

/**
 * Body of a match-socket response: a result code (0 is success) and a message.
 */
public class ResponseBaseBody {

    public int code;
    public String msg;

    public boolean isSuccess() {
        return code == 0;
    }
}
