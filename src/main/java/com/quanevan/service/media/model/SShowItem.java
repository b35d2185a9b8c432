package com.quanevan.service.media.model;

public class SShowItem {
    public eFileType assetType;
    public String breakpoints;
    public String content;
}
