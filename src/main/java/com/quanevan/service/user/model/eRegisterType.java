package com.quanevan.service.user.model;

public enum eRegisterType {
    Guest,
    mobile,
    username
}
