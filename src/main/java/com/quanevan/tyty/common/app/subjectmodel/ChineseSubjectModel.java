package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.chinese: the defaults of SubjectModelConfig.
 */
public class ChineseSubjectModel extends SubjectModelConfig {

    public ChineseSubjectModel() {
        super(eSubjectType.chinese);
    }
}
