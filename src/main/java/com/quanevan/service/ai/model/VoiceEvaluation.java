package com.quanevan.service.ai.model;

/** The two texts compared; in the service's reply, with the score it gave the user's speech. */
public class VoiceEvaluation {
    public String srcText;
    public String userText;
    public double score;

    public void setSrcText(String srcText) {
        this.srcText = srcText;
    }

    public void setUserText(String userText) {
        this.userText = userText;
    }
}
