package com.quanevan.service.social.model;

public class gson_SkuArgu {
    public SSkuArgu SkuArgu;

    public gson_SkuArgu(SSkuArgu SkuArgu) {
        this.SkuArgu = SkuArgu;
    }
}
