package com.quanevan.service.social.model.course;

public enum ePointType {
    plus,
    minus;
}
