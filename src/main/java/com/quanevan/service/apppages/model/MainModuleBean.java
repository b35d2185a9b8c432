package com.quanevan.service.apppages.model;

import com.quanevan.common.app.eIndustryType;
import com.quanevan.service.social.model.course.eSourceType;

/**
 * What every module of a main page's template carries, a banner's as a grid item's: the action it
 * opens, where it comes from, who it is for and its links.
 */
public abstract class MainModuleBean implements iMainModuleDataBase {
    public eSourceType sourceType;
    public eMainItemActionType moduleActionType;
    /** For an ossModule item, the action of the module it opens. */
    public eMainItemActionType ossModuleActionType;
    /** The industry the module is meant for; null when it is for every industry. */
    public eIndustryType industryType;
    public boolean showTitle;
    public String ossModuleUrl;
    public eApplyType moduleApplyType;
    public String moduleId;
    public String moduleLinkUrl;
    public boolean hasReadModule;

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
