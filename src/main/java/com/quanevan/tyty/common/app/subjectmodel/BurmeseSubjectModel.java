package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.burmese: the defaults of SubjectModelConfig.
 */
public class BurmeseSubjectModel extends SubjectModelConfig {

    public BurmeseSubjectModel() {
        super(eSubjectType.burmese);
    }
}
