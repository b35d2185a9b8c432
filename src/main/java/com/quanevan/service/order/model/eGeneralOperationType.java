package com.quanevan.service.order.model;

public enum eGeneralOperationType {
    buyCourse,
    clear,
    quitCourse
}
