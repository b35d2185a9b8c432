/*
 * Flat argument for a parent QR code: four strings and a Data holder, all set by the constructor
 * as given.
 */
package com.quanevan.service.social.model;

public class gson_ParentQrCodeArgu {
    public String instCode;
    public String serverId;
    public String page;
    public String instId;
    public Data data;

    public gson_ParentQrCodeArgu(String instCode, String serverId, String page, String instId, Data data) {
        this.instCode = instCode;
        this.serverId = serverId;
        this.page = page;
        this.instId = instId;
        this.data = data;
    }

    /**
     * Static nested, so Data can be created on its own.
     */
    public static class Data {
        public String token; //用户信息，用二维码扫描后解析，转化成小程序码进行传播
    }
}
