package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.caafl: the defaults of SubjectModelConfig.
 */
public class CaaflSubjectModel extends SubjectModelConfig {

    public CaaflSubjectModel() {
        super(eSubjectType.caafl);
    }
}
