package com.quanevan.service.apppages.model;

import java.util.List;

public class SubassemblyBean {
    public List<Object> subassemblyTitle;
    public String id;
    public String moduleLinkUrl;
    public boolean hasReadModule;
    public String moduleId;
    public eApplyType moduleApplyType;
    public String sourceType;
    public String itemTitle;
    public eMainItemActionType moduleActionType;
    public String itemTitle2;
    public String moduleShapeType;
    public String actualModuleActionType;
    public boolean emptyBean;
    public String moduleCardPictureUrl;
    public String moduleIconUrl;

    public String getItemTitle() {
        return itemTitle;
    }

    public eMainItemActionType getModuleActionType() {
        return moduleActionType;
    }

    public String getItemTitle2() {
        return itemTitle2;
    }

    public String getModuleShapeType() {
        return moduleShapeType;
    }

    public void setModuleShapeType(String moduleShapeType) {
        this.moduleShapeType = moduleShapeType;
    }

    public String getActualModuleActionType() {
        return actualModuleActionType;
    }

    public boolean isEmptyBean() {
        return emptyBean;
    }

    public String getModuleCardPictureUrl() {
        return moduleCardPictureUrl;
    }

    public String getModuleIconUrl() {
        return moduleIconUrl;
    }
}
