package com.quanevan.service.social.model;

public enum eMediaType {
    show;
}
