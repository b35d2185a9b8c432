package com.quanevan.service.apppages.model;

public enum eMainItemRoleType {
    managementPage,
    salerPage,
    studentPage,
    teacherPage
}
