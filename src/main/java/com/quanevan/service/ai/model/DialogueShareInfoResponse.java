package com.quanevan.service.ai.model;

import com.quanevan.service.common.ServiceResponse;

public class DialogueShareInfoResponse extends ServiceResponse {
    public String title;
    public String photourl;
    public String desc;
}
