package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.hebrew: the defaults of SubjectModelConfig.
 */
public class HebrewSubjectModel extends SubjectModelConfig {

    public HebrewSubjectModel() {
        super(eSubjectType.hebrew);
    }
}
