package com.quanevan.service.scanCode.model;

public enum eQrCodeStatus {
    create,
    waiting,
    /** the scanning user confirmed the login */
    confirm
}
