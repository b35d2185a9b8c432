package com.quanevan.service.social.model.task;

import com.quanevan.service.common.ServiceResponse;

public class UncommitShareDraftResponse extends ServiceResponse {
    public WorkcellShareDraftArgu editDraft;
    public boolean hasDraft;
}
