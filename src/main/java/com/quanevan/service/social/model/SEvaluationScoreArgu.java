package com.quanevan.service.social.model;

import java.util.List;

public class SEvaluationScoreArgu {
    public String shareId;
    public String date;
    public List<SEvaluationScore> evaluationScores;
}
