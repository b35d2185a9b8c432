package com.quanevan.service.social.model.task;

import com.quanevan.service.common.ServiceResponse;

public class CreateShareDraftResponse extends ServiceResponse {
    public CreateShareDraftResponse.EditDraft editDraft;

    public static class EditDraft {
        public String id;
    }
}
