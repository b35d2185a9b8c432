package com.quanevan.service.ai.model;

public class gson_VoiceEvaluation {
    public VoiceEvaluationArgu VoiceEvaluationArgu = new VoiceEvaluationArgu();

    /** The scenario the evaluation belongs to, with the two texts compared. */
    public static class VoiceEvaluationArgu {
        public String scenarioContentId;
        public String scenarioId;
        public VoiceEvaluation voiceEvaluation;

        public void setScenarioContentId(String scenarioContentId) {
            this.scenarioContentId = scenarioContentId;
        }

        public void setScenarioId(String scenarioId) {
            this.scenarioId = scenarioId;
        }

        public void setVoiceEvaluation(VoiceEvaluation voiceEvaluation) {
            this.voiceEvaluation = voiceEvaluation;
        }
    }
}
