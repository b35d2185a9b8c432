package com.quanevan.service.social.model;

public class SPromptPackage {
    public String packageUrl;
    public String key;
    public Object coreVersion; // DRAFT type None
    public Object version; // DRAFT type None
}
