package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.wdirector: the defaults of SubjectModelConfig.
 */
public class WdirectorSubjectModel extends SubjectModelConfig {

    public WdirectorSubjectModel() {
        super(eSubjectType.wdirector);
    }
}
