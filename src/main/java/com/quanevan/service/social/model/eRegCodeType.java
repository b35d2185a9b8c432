package com.quanevan.service.social.model;

public enum eRegCodeType {
    dept;
}
