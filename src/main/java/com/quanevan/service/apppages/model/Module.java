package com.quanevan.service.apppages.model;

public class Module {
    public long coreVersion;
    public int version;
    public String moduleMD5;
    public String module;
    public String moduleUrl;
    public boolean bgmModule;

    public boolean isBgmModule() {
        return bgmModule;
    }
}
