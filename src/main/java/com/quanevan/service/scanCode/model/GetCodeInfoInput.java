package com.quanevan.service.scanCode.model;

/** The JSON body of the QR code requests, wrapping their argument. */
public class GetCodeInfoInput {
    public QrCodeArgu QrCodeArgu;

    public GetCodeInfoInput() {
    }

    public GetCodeInfoInput(QrCodeArgu argu) {
        this.QrCodeArgu = argu;
    }
}
