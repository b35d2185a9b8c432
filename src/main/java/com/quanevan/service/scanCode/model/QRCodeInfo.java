package com.quanevan.service.scanCode.model;

import com.quanevan.service.common.ServiceResponse;

/** The answer to the QR code requests: the code's record, its id and its status. */
public class QRCodeInfo extends ServiceResponse {
    public QrCodeInput qrCode;

    public QrCodeInput getQrCode() {
        return qrCode;
    }
}
