package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.math: the defaults of SubjectModelConfig.
 */
public class MathSubjectModel extends SubjectModelConfig {

    public MathSubjectModel() {
        super(eSubjectType.math);
    }
}
