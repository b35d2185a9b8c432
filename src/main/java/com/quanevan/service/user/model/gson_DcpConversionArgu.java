package com.quanevan.service.user.model;

public class gson_DcpConversionArgu {
    public DcpConversionArgu DcpConversionArgu;

    public gson_DcpConversionArgu(com.quanevan.service.user.model.DcpConversionArgu dcpConversionArgu) {
        this.DcpConversionArgu = dcpConversionArgu;
    }

    public gson_DcpConversionArgu() {
    }
}
