package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.french: the defaults of SubjectModelConfig.
 */
public class FrenchSubjectModel extends SubjectModelConfig {

    public FrenchSubjectModel() {
        super(eSubjectType.french);
    }
}
