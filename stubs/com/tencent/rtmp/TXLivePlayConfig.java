// Stand-in for Tencent LiteAV/TRTC: how a live player buffers and reconnects.
package com.tencent.rtmp;

public class TXLivePlayConfig {

    boolean autoAdjustCacheTime;
    float minAutoAdjustCacheTime;
    float maxAutoAdjustCacheTime;
    int connectRetryCount;
    int connectRetryInterval;

    public void setAutoAdjustCacheTime(boolean enabled) {
        autoAdjustCacheTime = enabled;
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
        minAutoAdjustCacheTime = seconds;
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
        maxAutoAdjustCacheTime = seconds;
    }

    public void setConnectRetryCount(int count) {
        connectRetryCount = count;
    }

    public void setConnectRetryInterval(int seconds) {
        connectRetryInterval = seconds;
    }
}
