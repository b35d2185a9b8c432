// Stand-in for Tencent HTTPDNS (MSDK DNS): the account and the domains to look up.
package com.tencent.msdk.dns;

public class DnsConfig {

    public final String dnsId;
    public final String dnsKey;
    public final boolean useHttp;
    public final int logLevel;
    public final String[] preLookupDomains;

    private DnsConfig(Builder builder) {
        this.dnsId = builder.dnsId;
        this.dnsKey = builder.dnsKey;
        this.useHttp = builder.useHttp;
        this.logLevel = builder.logLevel;
        this.preLookupDomains = builder.preLookupDomains;
    }

    public static class Builder {
        private String dnsId;
        private String dnsKey;
        private boolean useHttp;
        private int logLevel;
        private String[] preLookupDomains = new String[0];

        public Builder dnsId(String dnsId) {
            this.dnsId = dnsId;
            return this;
        }

        public Builder dnsKey(String dnsKey) {
            this.dnsKey = dnsKey;
            return this;
        }

        public Builder desHttp() {
            this.useHttp = true;
            return this;
        }

        public Builder logLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder preLookupDomains(String... domains) {
            this.preLookupDomains = domains;
            return this;
        }

        public DnsConfig build() {
            return new DnsConfig(this);
        }
    }
}
