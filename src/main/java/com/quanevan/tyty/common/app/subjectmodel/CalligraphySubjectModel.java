package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.calligraphy: the defaults of SubjectModelConfig.
 */
public class CalligraphySubjectModel extends SubjectModelConfig {

    public CalligraphySubjectModel() {
        super(eSubjectType.calligraphy);
    }
}
