package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.scientific: the defaults of SubjectModelConfig.
 */
public class ScientificSubjectModel extends SubjectModelConfig {

    public ScientificSubjectModel() {
        super(eSubjectType.scientific);
    }
}
