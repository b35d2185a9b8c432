package com.quanevan.ilive.bean.msg;

import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * An IM message of the live classroom: who sent it, when, to which conversation, and its
 * elements, read one after another with getNextElem.
 */
public interface IIMMessage {
    V2TIMMessage getTIMMessage();

    String getMsgId();

    String getSender();

    /** The user or group the message belongs to. */
    String getPear();

    boolean isSelf();

    /** Seconds since the epoch. */
    long timestamp();

    int getMsgPriority();

    void setMsgPriority(int priority);

    /** The next element, or null after the last. */
    LSIMMessageElem getNextElem();

    void resetNextElem();
}
