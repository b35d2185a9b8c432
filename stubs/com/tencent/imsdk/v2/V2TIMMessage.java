// Stand-in for Tencent IM (V2TIM): a message; here only custom messages carrying bytes are made.
package com.tencent.imsdk.v2;

public class V2TIMMessage {

    private final byte[] customData;

    V2TIMMessage(byte[] customData) {
        this.customData = customData;
    }

    public byte[] getCustomData() {
        return customData;
    }
}
