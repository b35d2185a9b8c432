package com.quanevan.service.social.model;

public enum eSearchClueType {
    all,
    mine;
}
