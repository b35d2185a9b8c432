package com.quanevan.service.social.model;

public enum eAuditStatusType {
    audited,
    failureAudit,
    unaudited;
}
