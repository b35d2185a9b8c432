package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.history: the defaults of SubjectModelConfig.
 */
public class HistorySubjectModel extends SubjectModelConfig {

    public HistorySubjectModel() {
        super(eSubjectType.history);
    }
}
