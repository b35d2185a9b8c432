package com.quanevan.service.social.model;

public enum ePubTempTypeEnum {
    pubEditor,
    pubInst;
}
