package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.teacher: the defaults of SubjectModelConfig.
 */
public class TeacherSubjectModel extends SubjectModelConfig {

    public TeacherSubjectModel() {
        super(eSubjectType.teacher);
    }
}
