package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.fencing: the defaults of SubjectModelConfig.
 */
public class FenCingSubjectModel extends SubjectModelConfig {

    public FenCingSubjectModel() {
        super(eSubjectType.fencing);
    }
}
