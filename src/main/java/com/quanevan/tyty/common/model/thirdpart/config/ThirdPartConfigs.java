package com.quanevan.tyty.common.model.thirdpart.config;

/**
 * The keys of the outside services the app talks to, one object per service.
 */
public class ThirdPartConfigs {
    public final TXSpeechConfig txSpeechConfig = new TXSpeechConfig();
}
