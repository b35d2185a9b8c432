package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.football: the defaults of SubjectModelConfig.
 */
public class FootballSubjectModel extends SubjectModelConfig {

    public FootballSubjectModel() {
        super(eSubjectType.football);
    }
}
