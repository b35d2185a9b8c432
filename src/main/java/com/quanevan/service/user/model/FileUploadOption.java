package com.quanevan.service.user.model;

public class FileUploadOption {
    public static String eUploadImage;

    public static enum eUploadImage {

    }
}
