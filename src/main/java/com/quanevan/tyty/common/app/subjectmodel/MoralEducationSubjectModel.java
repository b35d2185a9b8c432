package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.moral_education: the defaults of SubjectModelConfig.
 */
public class MoralEducationSubjectModel extends SubjectModelConfig {

    public MoralEducationSubjectModel() {
        super(eSubjectType.moral_education);
    }
}
