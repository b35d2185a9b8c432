package com.quanevan.service.media.model.evaluate;

import com.quanevan.service.common.ServiceResponse;

public class EvaluateRecordResponse extends ServiceResponse {
    public EvaluateRecord evaluateRecord;

    public EvaluateRecord getEvaluateRecord() {
        return evaluateRecord;
    }
}
