package com.quanevan.service.social.model;

public class EnableLeaveAuditConfigInfo {
    public boolean enable;

    public EnableLeaveAuditConfigInfo(boolean enable) {
        this.enable = enable;
    }
}
