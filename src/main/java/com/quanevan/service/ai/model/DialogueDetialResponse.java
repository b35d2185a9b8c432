package com.quanevan.service.ai.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import java.util.List;

public class DialogueDetialResponse extends ServiceResponse {
    public String scenarioId;
    public eContentType contentType;
    public String title;
    public List<DialogueItemInfo> infos;
    public String desc;
}
