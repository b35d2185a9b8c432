/*
 * Wraps a share-audit argument of audit status, institution id, share id and user id in one field,
 * which is filled as soon as the wrapper is created.
 */
package com.quanevan.service.social.model;

public class gson_ShareAuditArgu {
    public ShareAuditArgu ShareAuditArgu = new ShareAuditArgu();

/**
 * As a non-static inner class, each ShareAuditArgu needs an enclosing gson_ShareAuditArgu, and the
 * field initializer creates one tied to this wrapper. Its fields are public and also have getters
 * and setters.
 */
public class ShareAuditArgu {

    public eAuditStatusType auditStatusType;
    public String instId;
    public String shareId;
    public String userId;

    public eAuditStatusType getAuditStatusType() {
        return auditStatusType;
    }

    public String getInstId() {
        return instId;
    }

    public String getShareId() {
        return shareId;
    }

    public String getUserId() {
        return userId;
    }

    public void setAuditStatusType(eAuditStatusType auditStatusType) {
        this.auditStatusType = auditStatusType;
    }

    public void setInstId(String instId) {
        this.instId = instId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
}
