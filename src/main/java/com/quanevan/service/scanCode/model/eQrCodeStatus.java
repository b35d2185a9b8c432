package com.quanevan.service.scanCode.model;

public enum eQrCodeStatus {
    create,
    waiting
}
