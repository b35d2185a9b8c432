package com.quanevan.service.apppages.model;

import com.quanevan.common.app.eIndustryType;
import com.quanevan.service.social.model.course.eSourceType;

public interface iMainModuleDataBase {

    eMainItemActionType getMainItemActionType();

    eSourceType getSourceType();

    eMainItemActionType getOssModuleActionType();

    eIndustryType getIndustryType();
}
