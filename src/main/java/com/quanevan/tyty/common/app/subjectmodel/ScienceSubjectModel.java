package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.science: the defaults of SubjectModelConfig.
 */
public class ScienceSubjectModel extends SubjectModelConfig {

    public ScienceSubjectModel() {
        super(eSubjectType.science);
    }
}
