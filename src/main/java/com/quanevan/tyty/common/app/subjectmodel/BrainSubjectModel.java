package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.brain: the defaults of SubjectModelConfig.
 */
public class BrainSubjectModel extends SubjectModelConfig {

    public BrainSubjectModel() {
        super(eSubjectType.brain);
    }
}
