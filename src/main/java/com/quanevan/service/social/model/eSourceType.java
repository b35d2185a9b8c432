package com.quanevan.service.social.model;

public enum eSourceType {
    H5;
}
