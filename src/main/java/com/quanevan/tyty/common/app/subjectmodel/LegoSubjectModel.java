package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.lego: the defaults of SubjectModelConfig.
 */
public class LegoSubjectModel extends SubjectModelConfig {

    public LegoSubjectModel() {
        super(eSubjectType.lego);
    }
}
