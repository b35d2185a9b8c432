package com.quanevan.service.apppages.model;

public interface iMainModuleDataBase {

    public String getMainItemActionType() {
        return mainItemActionType;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getOssModuleActionType() {
        return ossModuleActionType;
    }

    public String getIndustryType() {
        return industryType;
    }
}
