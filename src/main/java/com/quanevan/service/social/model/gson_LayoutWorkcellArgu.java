package com.quanevan.service.social.model;

public class gson_LayoutWorkcellArgu {
    public SLayoutWorkcellArgu LayoutWorkcellArgu;

    public gson_LayoutWorkcellArgu(SLayoutWorkcellArgu LayoutWorkcellArgu) {
        this.LayoutWorkcellArgu = LayoutWorkcellArgu;
    }
}
