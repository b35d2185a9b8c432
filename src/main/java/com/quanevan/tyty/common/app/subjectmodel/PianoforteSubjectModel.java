package com.quanevan.tyty.common.app.subjectmodel;

import com.quanevan.service.user.model.eSubjectType;

/**
 * Configuration for eSubjectType.pianoforte: the defaults of SubjectModelConfig.
 */
public class PianoforteSubjectModel extends SubjectModelConfig {

    public PianoforteSubjectModel() {
        super(eSubjectType.pianoforte);
    }
}
