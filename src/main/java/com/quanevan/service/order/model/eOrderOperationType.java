package com.quanevan.service.order.model;

public enum eOrderOperationType {
    reviewPass,
    reviewRefuse
}
