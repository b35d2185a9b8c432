package com.quanevan.service.apppages.model;

public interface iMainModuleDataBase {

    String getMainItemActionType();

    String getSourceType();

    String getOssModuleActionType();

    String getIndustryType();
}
