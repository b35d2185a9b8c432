package com.quanevan.service.ai.model;

import com.quanevan.service.common.ServiceResponse;

public class VoiceEvalutionResponse extends ServiceResponse {
    public VoiceEvaluation voiceEvaluation;
}
