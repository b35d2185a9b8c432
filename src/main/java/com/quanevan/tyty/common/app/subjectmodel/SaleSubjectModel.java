package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.sale: the defaults of SubjectModelConfig.
 */
public class SaleSubjectModel extends SubjectModelConfig {

    public SaleSubjectModel() {
        super(eSubjectType.sale);
    }
}
