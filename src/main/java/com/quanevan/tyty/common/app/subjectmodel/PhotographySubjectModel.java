package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.photography: the defaults of SubjectModelConfig.
 */
public class PhotographySubjectModel extends SubjectModelConfig {

    public PhotographySubjectModel() {
        super(eSubjectType.photography);
    }
}
