package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.german: the defaults of SubjectModelConfig.
 */
public class GermanSubjectModel extends SubjectModelConfig {

    public GermanSubjectModel() {
        super(eSubjectType.german);
    }
}
