package com.quanevan.service.social.model;

public enum eProjectType {
    none,
    train,
    all;
}
