package com.quanevan.service.community.model;

public enum eTargetType {
    inst_class,
    institution,
    user
}
