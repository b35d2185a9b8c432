package com.quanevan.service.social.model;

public enum eGroupType {
    inst_class,
    group;
}
