package com.quanevan.tyty.inst.ui.realdialogue.model.match.entity;

/**
 * Body of the Stop message: why the user left the dialogue.
 */
public class LogoutArgu {

    public enum eLogStatus {
        logout_of_timeout,
        logout_of_wait,
        logout_of_talk
    }

    public eLogStatus status;
    /** The question the dialogue had reached, counting from 1. */
    public int index;

    public void setStatus(eLogStatus status) {
        this.status = status;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
