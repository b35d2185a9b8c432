package com.quanevan.service.apppages.model;

import com.quanevan.common.app.eIndustryType;
import com.quanevan.service.social.model.course.eSourceType;

public class MainDataBean implements iMainModuleDataBase {
    public eMainItemActionType moduleActionType;
    /** For an ossModule item, the action of the module it opens. */
    public eMainItemActionType ossModuleActionType;
    /** The industry the module is meant for; null when it is for every industry. */
    public eIndustryType industryType;
    public boolean showTitle;
    public String ossModuleUrl;
    public String moduleIconUrl;
    public String moduleNameKey;
    public eSourceType sourceType;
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

    @Override
    public eMainItemActionType getMainItemActionType() {
        return moduleActionType;
    }

    @Override
    public eSourceType getSourceType() {
        return sourceType;
    }

    @Override
    public eMainItemActionType getOssModuleActionType() {
        return ossModuleActionType;
    }

    @Override
    public eIndustryType getIndustryType() {
        return industryType;
    }
}
