package com.quanevan.service.media.model;

public class SShowItem {
    public String assetType;
    public String breakpoints;
    public String content;
}
