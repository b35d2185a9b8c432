package com.quanevan.service.social.model;

public enum eIntentionUserType {
    all,
    formal,
    audition;
}
