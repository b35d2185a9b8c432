package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.tennis: the defaults of SubjectModelConfig.
 */
public class TennisSubjectModel extends SubjectModelConfig {

    public TennisSubjectModel() {
        super(eSubjectType.tennis);
    }
}
