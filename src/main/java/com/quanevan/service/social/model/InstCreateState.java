package com.quanevan.service.social.model;

public class InstCreateState {
    public String instId;
    public String serverId;
    public String serverDomain;
}
