package com.quanevan.service.apppages.model;

public class MainBannerBean {
    public String sourceType;
    public eMainItemActionType moduleActionType;
    public boolean showTitle;
    public String ossModuleUrl;
    public eApplyType moduleApplyType;
    public String moduleId;
    public String moduleLinkUrl;
    public boolean hasReadModule;
    public String picUrl;
    public String moduleTitle;

    public String getModuleTitle() {
        return moduleTitle;
    }
}
