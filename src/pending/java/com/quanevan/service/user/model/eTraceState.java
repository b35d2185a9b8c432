package com.quanevan.service.user.model;

public enum eTraceState {
    APPOINTED,
    EXPERIENCED,
    FORMALIZED,
    INVALID,
    TO_TRACE,
    TRACING
}
