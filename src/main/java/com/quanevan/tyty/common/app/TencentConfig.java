package com.quanevan.tyty.common.app;

/**
 * The Tencent cloud live settings of the app (AppRuntime.tencentConfig): the live app id and biz id
 * that a live room's CDN transcoding names. Nothing in the app fills them yet, so they stay 0 (no
 * app), like the IM settings beside them (ImConfig).
 */
public class TencentConfig {
    public final LiveConfig live = new LiveConfig();

    public static class LiveConfig {
        public String appid = "0";
        public String bizid = "0";
    }
}
