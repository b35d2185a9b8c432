package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.english: the defaults of SubjectModelConfig.
 */
public class EnglishSubjectModel extends SubjectModelConfig {

    public EnglishSubjectModel() {
        super(eSubjectType.english);
    }
}
