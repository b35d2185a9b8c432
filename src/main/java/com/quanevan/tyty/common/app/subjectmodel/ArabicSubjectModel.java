package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.arabic: the defaults of SubjectModelConfig.
 */
public class ArabicSubjectModel extends SubjectModelConfig {

    public ArabicSubjectModel() {
        super(eSubjectType.arabic);
    }
}
