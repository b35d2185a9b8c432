package com.quanevan.service.scanCode.model;

/** A QR code's id and status, as the requests send them and the answers hold them. */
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

    public eQrCodeStatus getQrCodeStatus() {
        return status;
    }
}
