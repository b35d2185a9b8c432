/*
 * Wraps a conflict-check argument under the public field ConflictCheckArgu for serialization.
 */
package com.quanevan.service.social.model.course;

public class gson_ConflictCheckArgu {

    public SConflictCheckArgu ConflictCheckArgu;

    public gson_ConflictCheckArgu(SConflictCheckArgu params) {
        this.ConflictCheckArgu = params;
    }
}
