package com.quanevan.service.user.model;

public class LanguagePackge {
    public String packageUrl;
    public int version;
    public long coreVersion;
    public String lan;
    public ePackageType packageType;
    public String packageMD5;
    public String themeColor;
}
