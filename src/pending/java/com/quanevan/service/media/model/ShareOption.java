package com.quanevan.service.media.model;

public class ShareOption {
    public String shareGroupType;
    public String mediaId;
    public String shareType;
    public String destId;
    public eContentType contentType;
    public String index;
    public static String eShareType;

    public static enum eShareType {

    }
}
