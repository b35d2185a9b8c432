package com.quanevan.service.social.model;

public enum eExecType {
    recovery,
    delete,
    recycle;
}
