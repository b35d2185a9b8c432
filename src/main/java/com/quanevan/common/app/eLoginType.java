package com.quanevan.common.app;

public enum eLoginType {
    phone, account, scan_code
}
