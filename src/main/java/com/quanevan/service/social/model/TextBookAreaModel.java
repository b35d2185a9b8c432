package com.quanevan.service.social.model;

public class TextBookAreaModel {
    public static final int TYPE_ITEM = 0; // DRAFT static
    public static final int TYPE_GROUP = 0; // DRAFT static
    public static final int TYPE_Lint = 0; // DRAFT static
}
