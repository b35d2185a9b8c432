package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.balance_car: the defaults of SubjectModelConfig.
 */
public class BalanceCarSubjectModel extends SubjectModelConfig {

    public BalanceCarSubjectModel() {
        super(eSubjectType.balance_car);
    }
}
