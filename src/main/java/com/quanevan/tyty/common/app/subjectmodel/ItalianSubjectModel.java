package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.italian: the defaults of SubjectModelConfig.
 */
public class ItalianSubjectModel extends SubjectModelConfig {

    public ItalianSubjectModel() {
        super(eSubjectType.italian);
    }
}
