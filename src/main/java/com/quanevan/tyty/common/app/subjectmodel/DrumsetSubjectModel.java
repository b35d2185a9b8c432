package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.drumset: the defaults of SubjectModelConfig.
 */
public class DrumsetSubjectModel extends SubjectModelConfig {

    public DrumsetSubjectModel() {
        super(eSubjectType.drumset);
    }
}
