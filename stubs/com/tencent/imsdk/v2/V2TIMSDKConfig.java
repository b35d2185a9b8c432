// Stand-in for Tencent IM (V2TIM): how the SDK logs.
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {

    private int logLevel;
    private V2TIMLogListener logListener;

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void setLogListener(V2TIMLogListener logListener) {
        this.logListener = logListener;
    }
}
