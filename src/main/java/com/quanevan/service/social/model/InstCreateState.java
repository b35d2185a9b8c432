package com.quanevan.service.social.model;

public class InstCreateState {
    public String instId;
    public String serverId;
    public String serverDomain;
    /** The code of the campus being created. */
    public String code;
    /** 1 created, 2 failed; anything else: still being created. */
    public int createdState;
}
