package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.ezcount: the defaults of SubjectModelConfig.
 */
public class EzcountSubjectModel extends SubjectModelConfig {

    public EzcountSubjectModel() {
        super(eSubjectType.ezcount);
    }
}
