package com.quanevan.tyty.common.app;

/**
 * The Tencent IM/TRTC settings of the app (AppRuntime.imConfig): the SDK app id the live room, the whiteboard and the
 * live-log upload name. Nothing in the app fills it yet, so it stays 0 (no app).
 */
public class ImConfig {
    public final SdkConfig sdkConfig = new SdkConfig();

    public static class SdkConfig {
        public String SDKAppid = "0";
    }
}
