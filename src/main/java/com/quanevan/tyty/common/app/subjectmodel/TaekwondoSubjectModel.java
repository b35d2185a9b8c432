package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.taekwondo: the defaults of SubjectModelConfig.
 */
public class TaekwondoSubjectModel extends SubjectModelConfig {

    public TaekwondoSubjectModel() {
        super(eSubjectType.taekwondo);
    }
}
