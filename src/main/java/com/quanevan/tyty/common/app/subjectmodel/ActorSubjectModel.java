package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.actor: the defaults of SubjectModelConfig.
 */
public class ActorSubjectModel extends SubjectModelConfig {

    public ActorSubjectModel() {
        super(eSubjectType.actor);
    }
}
