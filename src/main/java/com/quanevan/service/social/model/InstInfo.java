package com.quanevan.service.social.model;

public class InstInfo {
    public static final String code = null; // DRAFT static
    public static final String title = null; // DRAFT static
    public String contractor;
    public String mobile;
    public String smsMobile;
    public String email;
    public String appLogoUrl;
    public boolean hasLogoChange;
    public String instId;
    public static final String logoUrl = null; // DRAFT static
}
