package com.quanevan.service.social.model;

public enum eUserType {
    mType,
    TYPE_BOTH,
    TYPE_FORMAL,
    TYPE_AUDITION;
}
