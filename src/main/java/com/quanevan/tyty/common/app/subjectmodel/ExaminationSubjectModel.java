package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.examination: the defaults of SubjectModelConfig.
 */
public class ExaminationSubjectModel extends SubjectModelConfig {

    public ExaminationSubjectModel() {
        super(eSubjectType.examination);
    }
}
