package com.quanevan.service.social.model.course;

public enum eBindStatus {
    all,
    bind,
    unbind;
}
