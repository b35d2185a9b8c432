package com.quanevan.service.social.model;

/**
 * An institution as sent when one is created or its details change (see gson_InstInfo).
 */
public class InstInfo {
    public String instId;
    public String code;
    public String title;
    public String contractor;
    public String mobile;
    public String smsMobile;
    public String email;
    public String appLogoUrl;
    public boolean hasLogoChange;
    public String logoUrl;
}
