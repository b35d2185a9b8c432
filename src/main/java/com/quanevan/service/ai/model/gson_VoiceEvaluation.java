package com.quanevan.service.ai.model;

public class gson_VoiceEvaluation {
    public String VoiceEvaluationArgu;
}
