package com.quanevan.service.social.model;

public class SPromptPackage {
    public String packageUrl;
    public String key;
    public int coreVersion;
    public int version;
}
