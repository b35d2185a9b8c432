package com.quanevan.service.media.model.evaluate;

import com.quanevan.service.common.ServiceResponse;

public class EvaluateRecordResponse extends ServiceResponse {
    public String evaluateRecord;

    public String getEvaluateRecord() {
        return evaluateRecord;
    }
}
