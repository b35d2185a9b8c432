package com.quanevan.service.media.model.gson;

import com.quanevan.service.media.model.evaluate.EvaluateRecordArgu;

public class gson_EvaluateRecordArgu {
    public EvaluateRecordArgu EvaluateRecordArgu;

    public gson_EvaluateRecordArgu(com.quanevan.service.media.model.evaluate.EvaluateRecordArgu argu) {
        this.EvaluateRecordArgu = argu;
    }

    public gson_EvaluateRecordArgu() {
    }
}
