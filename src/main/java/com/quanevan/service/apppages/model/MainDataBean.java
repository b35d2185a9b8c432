package com.quanevan.service.apppages.model;

public class MainDataBean extends MainModuleBean {
    public String moduleIconUrl;
    public String moduleNameKey;
    public boolean defaultInCommonUse;
    public String moduleName;

    public boolean isDefaultInCommonUse() {
        return defaultInCommonUse;
    }

    public String getModuleName() {
        return moduleName;
    }
}
