package com.quanevan.service.apppages.model;

public class MainBannerBean extends MainModuleBean {
    public String picUrl;
    public String moduleTitle;

    public String getModuleTitle() {
        return moduleTitle;
    }
}
