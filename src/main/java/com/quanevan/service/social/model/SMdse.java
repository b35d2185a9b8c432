package com.quanevan.service.social.model;

public class SMdse {
    public String id;
    public String snapshotUrl;
    public String title;
    public SSkuArgu sku;
    public String desc;
    public SInvtArgu invt;
}
