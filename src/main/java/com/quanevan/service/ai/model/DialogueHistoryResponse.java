package com.quanevan.service.ai.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class DialogueHistoryResponse extends ServiceResponse {
    public List<DialogueProduction> productions;
}
