package com.quanevan.tyty.common.model.thirdpart.config;

/**
 * The Tencent cloud speech recognition keys (AppRuntime.thirdPartConfigs.txSpeechConfig). Nothing
 * in the app fills them yet, so they stay empty with app id 0 (no app), like TencentConfig.
 */
public class TXSpeechConfig {
    public String secretId = "";
    public String secretKey = "";
    public String apppId = "0";
}
