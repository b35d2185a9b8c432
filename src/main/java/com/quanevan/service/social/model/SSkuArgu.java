package com.quanevan.service.social.model;

public class SSkuArgu {
    public Object points; // DRAFT type None

    public SSkuArgu(int p0, int p1, String p2) { // DRAFT ctor
    }
}
