package com.quanevan.service.social.model.course;

public enum eScheduleCourseType {
    Calendar,
    Regular;
}
