package com.quanevan.service.scanCode.model;

public class QrCodeArgu {
}
