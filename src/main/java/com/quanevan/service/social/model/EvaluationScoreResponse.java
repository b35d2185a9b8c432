package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class EvaluationScoreResponse extends ServiceResponse {
    public List<SEvaluationScore> evaluationScores;
}
