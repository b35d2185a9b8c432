package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.basketball: the defaults of SubjectModelConfig.
 */
public class BasketballSubjectModel extends SubjectModelConfig {

    public BasketballSubjectModel() {
        super(eSubjectType.basketball);
    }
}
