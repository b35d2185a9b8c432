package com.quanevan.service.scanCode.model;

/** The QR code request body's argument: the code and, for a status change, its new status. */
public class QrCodeArgu {
    public QrCodeInput QrCodeInput;

    public QrCodeArgu() {
    }

    public QrCodeArgu(QrCodeInput input) {
        this.QrCodeInput = input;
    }
}
