package com.quanevan.service.user.model;

public enum eIntentionLevel {
    HIGH,
    LOW,
    MEDIUM,
    UNKNOWN
}
