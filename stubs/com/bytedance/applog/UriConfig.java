// Stand-in for ByteDance/Volcengine AppLog: where events are sent (UriConfig).
package com.bytedance.applog;

public class UriConfig {

    private final String domain;

    private UriConfig(String domain) {
        this.domain = domain;
    }

    /** Events go to the given domain. */
    public static UriConfig createByDomain(String domain, String[] extraDomains) {
        return new UriConfig(domain);
    }
}
