package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.corporate_university: the defaults of SubjectModelConfig.
 */
public class CorporateUniversitySubjectModel extends SubjectModelConfig {

    public CorporateUniversitySubjectModel() {
        super(eSubjectType.corporate_university);
    }
}
