// Stand-in for ByteDance/Volcengine AppLog: the set-up of event reporting (InitConfig).
package com.bytedance.applog;

public class InitConfig {

    private final String appId;
    private final String channel;
    private UriConfig uriConfig;
    private boolean autoTrackEnabled;
    private boolean logEnabled;
    private boolean abEnabled;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public InitConfig setUriConfig(UriConfig uriConfig) {
        this.uriConfig = uriConfig;
        return this;
    }

    public InitConfig setAutoTrackEnabled(boolean enabled) {
        this.autoTrackEnabled = enabled;
        return this;
    }

    public InitConfig setLogEnable(boolean enabled) {
        this.logEnabled = enabled;
        return this;
    }

    public InitConfig setAbEnable(boolean enabled) {
        this.abEnabled = enabled;
        return this;
    }
}
