package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.psychology: the defaults of SubjectModelConfig.
 */
public class PsychologySubjectModel extends SubjectModelConfig {

    public PsychologySubjectModel() {
        super(eSubjectType.psychology);
    }
}
