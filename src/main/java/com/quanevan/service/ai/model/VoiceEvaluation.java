package com.quanevan.service.ai.model;

public class VoiceEvaluation {
    public String srcText;
    public String userText;

    public void setSrcText(String srcText) {
        this.srcText = srcText;
    }

    public void setUserText(String userText) {
        this.userText = userText;
    }
}
