package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.spanish: the defaults of SubjectModelConfig.
 */
public class SpanishModelConfig extends SubjectModelConfig {

    public SpanishModelConfig() {
        super(eSubjectType.spanish);
    }
}
