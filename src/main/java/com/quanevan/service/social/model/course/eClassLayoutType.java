package com.quanevan.service.social.model.course;

public enum eClassLayoutType {
    video,
    around,
    speaker,
    list,
    top;
}
