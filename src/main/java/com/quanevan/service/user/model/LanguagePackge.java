package com.quanevan.service.user.model;

import com.quanevan.common.app.eLan;

public class LanguagePackge {
    public String packageUrl;
    public int version;
    public long coreVersion;
    public eLan lan;
    public ePackageType packageType;
    public String packageMD5;
    public String themeColor;
}
