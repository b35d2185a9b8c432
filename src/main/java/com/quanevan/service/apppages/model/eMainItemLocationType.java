package com.quanevan.service.apppages.model;

public enum eMainItemLocationType {
    bottom,
    middle,
    top
}
