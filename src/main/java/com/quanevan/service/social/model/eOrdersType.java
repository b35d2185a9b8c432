package com.quanevan.service.social.model;

public enum eOrdersType {
    Inst,
    Mine;
}
