package com.quanevan.service.social.model;

public enum eWorkcellType {
    serial,
    plan,
    custom;
}
