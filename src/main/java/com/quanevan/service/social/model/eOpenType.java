package com.quanevan.service.social.model;

public enum eOpenType {
    open_2,
    open_1,
    open;
}
