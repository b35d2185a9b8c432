package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.attainment: the defaults of SubjectModelConfig.
 */
public class AttainmentSubjectModel extends SubjectModelConfig {

    public AttainmentSubjectModel() {
        super(eSubjectType.attainment);
    }
}
