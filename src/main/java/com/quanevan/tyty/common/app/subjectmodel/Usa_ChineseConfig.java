package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.usa_chinese: the defaults of SubjectModelConfig.
 */
public class Usa_ChineseConfig extends SubjectModelConfig {

    public Usa_ChineseConfig() {
        super(eSubjectType.usa_chinese);
    }
}
