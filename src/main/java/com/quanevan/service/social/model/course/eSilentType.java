package com.quanevan.service.social.model.course;

public enum eSilentType {
    on,
    off;
}
