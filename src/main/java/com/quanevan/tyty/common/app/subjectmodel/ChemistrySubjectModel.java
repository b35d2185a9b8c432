package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.chemistry: the defaults of SubjectModelConfig.
 */
public class ChemistrySubjectModel extends SubjectModelConfig {

    public ChemistrySubjectModel() {
        super(eSubjectType.chemistry);
    }
}
