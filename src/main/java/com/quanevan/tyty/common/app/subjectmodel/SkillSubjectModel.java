package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.skill: the defaults of SubjectModelConfig.
 */
public class SkillSubjectModel extends SubjectModelConfig {

    public SkillSubjectModel() {
        super(eSubjectType.skill);
    }
}
