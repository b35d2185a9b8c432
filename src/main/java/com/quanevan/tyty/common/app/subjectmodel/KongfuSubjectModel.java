package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.kongfu: the defaults of SubjectModelConfig.
 */
public class KongfuSubjectModel extends SubjectModelConfig {

    public KongfuSubjectModel() {
        super(eSubjectType.kongfu);
    }
}
