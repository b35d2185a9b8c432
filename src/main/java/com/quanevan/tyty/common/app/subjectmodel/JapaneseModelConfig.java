package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.japanese: the defaults of SubjectModelConfig.
 */
public class JapaneseModelConfig extends SubjectModelConfig {

    public JapaneseModelConfig() {
        super(eSubjectType.japanese);
    }
}
