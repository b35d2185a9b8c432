package com.quanevan.service.social.model;

public enum eAppraiseToType {
    all;
}
