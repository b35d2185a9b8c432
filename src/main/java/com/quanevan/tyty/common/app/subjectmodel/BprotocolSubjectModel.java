package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.bprotocol: the defaults of SubjectModelConfig.
 */
public class BprotocolSubjectModel extends SubjectModelConfig {

    public BprotocolSubjectModel() {
        super(eSubjectType.bprotocol);
    }
}
