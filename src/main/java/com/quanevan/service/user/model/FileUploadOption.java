package com.quanevan.service.user.model;

public class FileUploadOption {

    /** Which picture of a user an upload sets: the avatar photo or the WeChat QR code. */
    public static enum eUploadImage {
        photo,
        wx_tdc
    }
}
