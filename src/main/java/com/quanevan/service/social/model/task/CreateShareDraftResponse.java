package com.quanevan.service.social.model.task;

import com.quanevan.service.common.ServiceResponse;

public class CreateShareDraftResponse extends ServiceResponse {
    public Object editDraft; // DRAFT type None
}
