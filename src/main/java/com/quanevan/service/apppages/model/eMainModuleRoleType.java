package com.quanevan.service.apppages.model;

public enum eMainModuleRoleType {
    all,
    manage,
    saler,
    student,
    teacher
}
