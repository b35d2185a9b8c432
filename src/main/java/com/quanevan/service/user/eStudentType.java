package com.quanevan.service.user;

public enum eStudentType {
    accountCreated,
    formal
}
