package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.drama: the defaults of SubjectModelConfig.
 */
public class DramaSubjectModel extends SubjectModelConfig {

    public DramaSubjectModel() {
        super(eSubjectType.drama);
    }
}
