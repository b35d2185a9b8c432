package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.speech: the defaults of SubjectModelConfig.
 */
public class SpeehSubjectModel extends SubjectModelConfig {

    public SpeehSubjectModel() {
        super(eSubjectType.speech);
    }
}
