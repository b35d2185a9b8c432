package com.quanevan.service.user.model;

public enum eTokenType {
    username2
}
