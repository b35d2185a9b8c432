package com.quanevan.service.ai.model;

import com.quanevan.service.common.ServiceResponse;

public class DialogueDetialResponse extends ServiceResponse {
    public String scenarioId;
    public eContentType contentType;
    public String title;
    public Collection<? extends DialogueItemInfo> infos;
    public String desc;
}
