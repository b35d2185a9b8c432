package com.quanevan.service.ai.model;

import com.quanevan.service.common.ServiceResponse;

public class MathHistoryInfoResponse extends ServiceResponse {
    public String recordCount;
    public String contentCount;
}
