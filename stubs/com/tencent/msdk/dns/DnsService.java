// Stand-in for Tencent HTTPDNS (MSDK DNS): the configuration given at set-up.
package com.tencent.msdk.dns;

public class DnsService {

    static DnsConfig config;

    /** The configuration given to MSDKDnsResolver.init; null before. */
    public static DnsConfig getDnsConfig() {
        return config;
    }
}
