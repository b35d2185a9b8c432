package com.quanevan.service.social.model;

/**
 * The body that changes a stock: how (set or change by), by how much, and why.
 */
public class SInvtArgu {
    public eInvtUpdateType updateType;
    public int quantity;
    public String remark;
    public String desc;

    public SInvtArgu(eInvtUpdateType updateType, int quantity, String remark, String desc) {
        this.updateType = updateType;
        this.quantity = quantity;
        this.remark = remark;
        this.desc = desc;
    }
}
