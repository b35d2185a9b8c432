package com.quanevan.service.scanCode.model;

import com.quanevan.service.common.ServiceResponse;

public class QRCodeInfo extends ServiceResponse {
    public String qrCode;

    public String getQrCode() {
        return qrCode;
    }
}
