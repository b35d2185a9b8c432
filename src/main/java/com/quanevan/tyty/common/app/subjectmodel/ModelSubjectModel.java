package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.model: the defaults of SubjectModelConfig.
 */
public class ModelSubjectModel extends SubjectModelConfig {

    public ModelSubjectModel() {
        super(eSubjectType.model);
    }
}
