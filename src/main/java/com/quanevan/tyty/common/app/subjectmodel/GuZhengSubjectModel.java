package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.guzheng: the defaults of SubjectModelConfig.
 */
public class GuZhengSubjectModel extends SubjectModelConfig {

    public GuZhengSubjectModel() {
        super(eSubjectType.guzheng);
    }
}
