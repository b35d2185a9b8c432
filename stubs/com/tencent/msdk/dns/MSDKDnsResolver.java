// Stand-in for Tencent HTTPDNS (MSDK DNS): looks host names up through the HTTPDNS service, which is not here: every lookup answers "0;0" (no address), so callers use the system resolver.
package com.tencent.msdk.dns;

import android.content.Context;

public class MSDKDnsResolver {

    private static final MSDKDnsResolver INSTANCE = new MSDKDnsResolver();

    public static MSDKDnsResolver getInstance() {
        return INSTANCE;
    }

    public void init(Context context, DnsConfig config) {
        DnsService.config = config;
    }

    /** "ipv4;ipv6", each "0" when not found. */
    public String getAddrByName(String domain) {
        return "0;0";
    }
}
