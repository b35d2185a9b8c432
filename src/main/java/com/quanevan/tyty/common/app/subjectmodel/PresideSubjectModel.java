package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.preside: the defaults of SubjectModelConfig.
 */
public class PresideSubjectModel extends SubjectModelConfig {

    public PresideSubjectModel() {
        super(eSubjectType.preside);
    }
}
