package com.quanevan.service.media.model;

public enum eActionType {
    purchaseAfter,
    purchaseBefore
}
