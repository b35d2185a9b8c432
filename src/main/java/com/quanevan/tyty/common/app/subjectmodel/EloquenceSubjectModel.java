package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.eloquence: the defaults of SubjectModelConfig.
 */
public class EloquenceSubjectModel extends SubjectModelConfig {

    public EloquenceSubjectModel() {
        super(eSubjectType.eloquence);
    }
}
