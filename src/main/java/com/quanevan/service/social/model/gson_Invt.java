package com.quanevan.service.social.model;

public class gson_Invt {
    public SInvtArgu Invt;

    public gson_Invt(SInvtArgu Invt) {
        this.Invt = Invt;
    }
}
