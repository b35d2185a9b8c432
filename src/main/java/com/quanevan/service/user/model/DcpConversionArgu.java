package com.quanevan.service.user.model;

public class DcpConversionArgu {
    public String[] arr;

    public DcpConversionArgu(String[] arr) {
        this.arr = arr;
    }

    public DcpConversionArgu() {
    }
}
