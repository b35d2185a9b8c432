package com.quanevan.service.social.model;

public enum eToggleStatus {
    on,
    off;
}
