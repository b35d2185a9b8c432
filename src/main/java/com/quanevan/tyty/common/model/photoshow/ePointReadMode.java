package com.quanevan.tyty.common.model.photoshow;

public enum ePointReadMode {
    pointRead, pageRead, continueRead
}
