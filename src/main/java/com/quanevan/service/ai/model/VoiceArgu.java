package com.quanevan.service.ai.model;

public class VoiceArgu {
    public int average;
    public String sessionId;
    public int status;
    public String scenarioLevel;
    public Long scenarioId;
    public String aiUserId;
    public int scenarioIndex;

    public void setAverage(int average) {
        this.average = average;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setScenarioLevel(String scenarioLevel) {
        this.scenarioLevel = scenarioLevel;
    }

    public void setScenarioId(Long scenarioId) {
        this.scenarioId = scenarioId;
    }

    public void setAiUserId(String aiUserId) {
        this.aiUserId = aiUserId;
    }

    public void setScenarioIndex(int scenarioIndex) {
        this.scenarioIndex = scenarioIndex;
    }
}
