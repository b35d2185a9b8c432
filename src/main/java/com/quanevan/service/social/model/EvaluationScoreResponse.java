package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class EvaluationScoreResponse extends ServiceResponse {
    public Object evaluationScores; // DRAFT type None
}
