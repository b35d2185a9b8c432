package com.quanevan.service.apppages.model;

public class MainDataBean {
    public eMainItemActionType moduleActionType;
    public boolean showTitle;
    public String ossModuleUrl;
    public String moduleIconUrl;
    public String moduleNameKey;
    public String sourceType;
    public eApplyType moduleApplyType;
    public String moduleId;
    public String moduleLinkUrl;
    public boolean hasReadModule;
    public boolean defaultInCommonUse;
    public String moduleName;

    public boolean isDefaultInCommonUse() {
        return defaultInCommonUse;
    }

    public String getModuleName() {
        return moduleName;
    }
}
