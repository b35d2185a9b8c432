package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.family_education: the defaults of SubjectModelConfig.
 */
public class FamilyEducationSubjectModel extends SubjectModelConfig {

    public FamilyEducationSubjectModel() {
        super(eSubjectType.family_education);
    }
}
