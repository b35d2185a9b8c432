package com.quanevan.service.apppages.model;

public enum eClassificationType {
    manage,
    teaching
}
