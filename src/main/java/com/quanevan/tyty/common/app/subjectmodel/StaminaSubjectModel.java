package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.stamina: the defaults of SubjectModelConfig.
 */
public class StaminaSubjectModel extends SubjectModelConfig {

    public StaminaSubjectModel() {
        super(eSubjectType.stamina);
    }
}
