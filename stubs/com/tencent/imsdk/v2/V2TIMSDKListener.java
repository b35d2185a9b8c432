// Stand-in for Tencent IM (V2TIM): told how the connection to the IM service goes.
package com.tencent.imsdk.v2;

public abstract class V2TIMSDKListener {

    public void onConnecting() {
    }

    public void onConnectSuccess() {
    }

    public void onConnectFailed(int code, String error) {
    }

    public void onKickedOffline() {
    }

    public void onUserSigExpired() {
    }
}
