package com.quanevan.service.user.model;

public enum eTraceStatus {
    CANCEL,
    COMPLETED,
    HANGING,
    OVERDUE,
    mState
}
