// Stand-in for ByteDance/Volcengine AppLog: the set-up of event reporting (InitConfig), under the name the code imports.
package d1;

public class p_2 {

    private final String appId;
    private final String channel;
    private q_2 uriConfig;
    private boolean autoTrackEnabled;
    private boolean logEnabled;
    private boolean abEnabled;

    public p_2(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    /** setUriConfig. */
    public p_2 F0(q_2 uriConfig) {
        this.uriConfig = uriConfig;
        return this;
    }

    /** setAutoTrackEnabled. */
    public p_2 z0(boolean enabled) {
        this.autoTrackEnabled = enabled;
        return this;
    }

    /** setLogEnable. */
    public p_2 A0(boolean enabled) {
        this.logEnabled = enabled;
        return this;
    }

    /** setAbEnable. */
    public p_2 B0(boolean enabled) {
        this.abEnabled = enabled;
        return this;
    }
}
