package com.quanevan.service.social.model;

public class gson_EvaluationScoreArgu {
    public SEvaluationScoreArgu EvaluationScoreArgu;

    public gson_EvaluationScoreArgu(SEvaluationScoreArgu EvaluationScoreArgu) {
        this.EvaluationScoreArgu = EvaluationScoreArgu;
    }
}
