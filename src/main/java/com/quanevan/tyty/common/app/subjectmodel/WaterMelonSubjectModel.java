package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.watermelon: the defaults of SubjectModelConfig.
 */
public class WaterMelonSubjectModel extends SubjectModelConfig {

    public WaterMelonSubjectModel() {
        super(eSubjectType.watermelon);
    }
}
