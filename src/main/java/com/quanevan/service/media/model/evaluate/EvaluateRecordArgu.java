package com.quanevan.service.media.model.evaluate;

/** The body that creates an evaluation record: the record with its page or point results. */
public class EvaluateRecordArgu {
    public EvaluateRecord evaluateRecord;

    public EvaluateRecordArgu(EvaluateRecord evaluateRecord) {
        this.evaluateRecord = evaluateRecord;
    }
}
