// Stand-in for Tencent AAI (cloud speech recognition): signs requests with the account's secret key.
package com.tencent.aai.auth;

public class LocalCredentialProvider {

    private final String secretKey;

    public LocalCredentialProvider(String secretKey) {
        this.secretKey = secretKey;
    }
}
