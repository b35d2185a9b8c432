package com.quanevan.service.message.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class MessageResponse extends ServiceResponse {
    public List<SMessage> messages;
    public boolean hasHistoryData;
}
