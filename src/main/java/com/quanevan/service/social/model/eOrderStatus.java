package com.quanevan.service.social.model;

public enum eOrderStatus {
    all,
    created,
    done,
    cancel;
}
