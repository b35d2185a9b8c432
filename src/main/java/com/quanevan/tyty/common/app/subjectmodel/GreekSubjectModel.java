package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.greek_language: the defaults of SubjectModelConfig.
 */
public class GreekSubjectModel extends SubjectModelConfig {

    public GreekSubjectModel() {
        super(eSubjectType.greek_language);
    }
}
