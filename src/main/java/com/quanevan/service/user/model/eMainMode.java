package com.quanevan.service.user.model;

public enum eMainMode {
    manage,
    teach
}
