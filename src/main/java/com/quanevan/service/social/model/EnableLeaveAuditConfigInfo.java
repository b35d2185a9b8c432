package com.quanevan.service.social.model;

/**
 * The institution setting enableLeaveAudit, as sent in an extended config update.
 */
public class EnableLeaveAuditConfigInfo implements iConfigInfo {
    public boolean enableLeaveAudit;

    public EnableLeaveAuditConfigInfo(boolean enableLeaveAudit) {
        this.enableLeaveAudit = enableLeaveAudit;
    }
}
