package com.quanevan.service.social.model;

public enum eLocalAgcType {
    AssignedTask,
    CustomTask,
    CustomAnswer;
}
