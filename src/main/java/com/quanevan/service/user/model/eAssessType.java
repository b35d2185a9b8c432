package com.quanevan.service.user.model;

public enum eAssessType {
    score
}
