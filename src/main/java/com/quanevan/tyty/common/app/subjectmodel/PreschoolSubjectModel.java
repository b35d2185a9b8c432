package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.preschool: the defaults of SubjectModelConfig.
 */
public class PreschoolSubjectModel extends SubjectModelConfig {

    public PreschoolSubjectModel() {
        super(eSubjectType.preschool);
    }
}
