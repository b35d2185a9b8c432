package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.physics: the defaults of SubjectModelConfig.
 */
public class PhysicSubjectModel extends SubjectModelConfig {

    public PhysicSubjectModel() {
        super(eSubjectType.physics);
    }
}
