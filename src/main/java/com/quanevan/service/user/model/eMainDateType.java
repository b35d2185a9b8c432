package com.quanevan.service.user.model;

public enum eMainDateType {
    singleCampus,
    singleCourse
}
