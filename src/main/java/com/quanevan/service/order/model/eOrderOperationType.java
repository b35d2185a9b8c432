package com.quanevan.service.order.model;

public enum eOrderOperationType {
    createOrder,
    changeDesc,
    changePerformanceUser,
    reviewPass,
    reviewRefuse
}
