package com.quanevan.service.ai.model;

public class gson_CreateVoiceArgu {
    public VoiceArgu CreateVoiceArgu;

    public gson_CreateVoiceArgu(com.quanevan.service.ai.model.VoiceArgu argu) {
        this.CreateVoiceArgu = argu;
    }

    public gson_CreateVoiceArgu() {
    }
}
