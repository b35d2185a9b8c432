package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.thai_language: the defaults of SubjectModelConfig.
 */
public class ThaiSubjectModel extends SubjectModelConfig {

    public ThaiSubjectModel() {
        super(eSubjectType.thai_language);
    }
}
