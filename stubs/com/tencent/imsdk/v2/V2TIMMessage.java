// Stand-in for Tencent IM (V2TIM): a message; here only custom messages carrying bytes are made,
// by this device's user, stamped with the time they are made.
package com.tencent.imsdk.v2;

import java.util.UUID;

public class V2TIMMessage {

    private final byte[] customData;
    private final String msgID = UUID.randomUUID().toString();
    private final long timestamp = System.currentTimeMillis() / 1000;

    V2TIMMessage(byte[] customData) {
        this.customData = customData;
    }

    public byte[] getCustomData() {
        return customData;
    }

    public String getMsgID() {
        return msgID;
    }

    /** Seconds since the epoch. */
    public long getTimestamp() {
        return timestamp;
    }

    /** Messages made here are this user's own; there is no signed-in IM user id. */
    public boolean isSelf() {
        return true;
    }

    public String getSender() {
        return null;
    }

    public String getUserID() {
        return null;
    }

    public String getGroupID() {
        return null;
    }
}
