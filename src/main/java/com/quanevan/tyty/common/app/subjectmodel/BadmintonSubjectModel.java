package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.badminton: the defaults of SubjectModelConfig.
 */
public class BadmintonSubjectModel extends SubjectModelConfig {

    public BadmintonSubjectModel() {
        super(eSubjectType.badminton);
    }
}
