package com.quanevan.service.social.model;

public class SInvtArgu {
    public int quantity;

    public SInvtArgu(eInvtUpdateType p0, int quantity, String p2, String p3) { // DRAFT ctor
        this.quantity = quantity;
    }
}
