package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.special_education: the defaults of SubjectModelConfig.
 */
public class SpecialEducationSubjectModel extends SubjectModelConfig {

    public SpecialEducationSubjectModel() {
        super(eSubjectType.special_education);
    }
}
