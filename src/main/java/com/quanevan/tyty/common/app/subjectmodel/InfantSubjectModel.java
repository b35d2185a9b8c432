package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.infant: the defaults of SubjectModelConfig.
 */
public class InfantSubjectModel extends SubjectModelConfig {

    public InfantSubjectModel() {
        super(eSubjectType.infant);
    }
}
