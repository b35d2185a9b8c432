package com.quanevan.service.message.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class MessageDotsResponse extends ServiceResponse {
    public List<SMessageDot> dots;
}
