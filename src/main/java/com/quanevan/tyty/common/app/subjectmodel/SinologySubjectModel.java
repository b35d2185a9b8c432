package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.sinology: the defaults of SubjectModelConfig.
 */
public class SinologySubjectModel extends SubjectModelConfig {

    public SinologySubjectModel() {
        super(eSubjectType.sinology);
    }
}
