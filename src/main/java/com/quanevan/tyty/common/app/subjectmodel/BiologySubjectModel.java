package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.biology: the defaults of SubjectModelConfig.
 */
public class BiologySubjectModel extends SubjectModelConfig {

    public BiologySubjectModel() {
        super(eSubjectType.biology);
    }
}
