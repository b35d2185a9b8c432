package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.russian: the defaults of SubjectModelConfig.
 */
public class RussianSubjectModel extends SubjectModelConfig {

    public RussianSubjectModel() {
        super(eSubjectType.russian);
    }
}
