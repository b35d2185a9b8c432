package com.quanevan.service.social.model.course;

public enum eAvailableOrder {
    availableOrder;
}
