/*
 * Request body nesting a WorkcellShareDraftArgu under the key WorkcellShareDraft, not under its
 * type name.
 */
package com.quanevan.service.social.model.task;

public class gson_WorkcellShareDraft {

    public WorkcellShareDraftArgu WorkcellShareDraft;

    public gson_WorkcellShareDraft(WorkcellShareDraftArgu workcellShareDraft) {
        WorkcellShareDraft = workcellShareDraft;
    }

}
