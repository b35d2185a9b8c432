package com.quanevan.service.order.model;

public enum eOrderSource {
    generalClassPeriod,
    instCreate
}
