package com.quanevan.service.social.model;

public enum ePersonalType {
    nonPersonal,
    personal;
}
