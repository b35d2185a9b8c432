package com.quanevan.service.scanCode.model;

public class QrCodeInput {
    public String qrCode;
    public eQrCodeStatus status;

    public QrCodeInput(String qrCode) {
        this.qrCode = qrCode;
    }

    public QrCodeInput() {
    }

    public QrCodeInput(String qrCode, eQrCodeStatus status) {
        this.qrCode = qrCode;
        this.status = status;
    }
}
