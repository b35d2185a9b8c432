package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.korean: the defaults of SubjectModelConfig.
 */
public class KoreanSubjectModel extends SubjectModelConfig {

    public KoreanSubjectModel() {
        super(eSubjectType.korean);
    }
}
