package com.quanevan.service.ai.model;

import com.quanevan.service.common.ServiceResponse;

public class MathHistoryInfoResponse extends ServiceResponse {
    public int recordCount;
    public int contentCount;
}
