package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.guitar: the defaults of SubjectModelConfig.
 */
public class GuitarSubjectModel extends SubjectModelConfig {

    public GuitarSubjectModel() {
        super(eSubjectType.guitar);
    }
}
