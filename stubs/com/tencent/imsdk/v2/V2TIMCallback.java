// Stand-in for Tencent IM (V2TIM): told how a request ended.
package com.tencent.imsdk.v2;

public interface V2TIMCallback {

    void onSuccess();

    void onError(int code, String desc);
}
