package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.geography: the defaults of SubjectModelConfig.
 */
public class GeographySubjectModel extends SubjectModelConfig {

    public GeographySubjectModel() {
        super(eSubjectType.geography);
    }
}
