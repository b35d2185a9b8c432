package com.quanevan.ilive.bean.msg;

import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * An IM message carried by the Tencent IM SDK (V2TIM).
 */
public class LSTXV2IMMessage implements IIMMessage {
    private final V2TIMMessage message;
    private final List<LSIMMessageElem> elems = new ArrayList<>();
    private int nextElem;
    private int msgPriority;

    public LSTXV2IMMessage(V2TIMMessage message) {
        this.message = message;
        if (message != null && message.getCustomData() != null) {
            elems.add(new LSCustmIMMessageElem(message.getCustomData()));
        }
    }

    public static List<LSTXV2IMMessage> creatListFromTIMMessages(List<V2TIMMessage> messages) {
        List<LSTXV2IMMessage> list = new ArrayList<>();
        for (V2TIMMessage message : messages) {
            list.add(new LSTXV2IMMessage(message));
        }
        return list;
    }

    @Override
    public V2TIMMessage getTIMMessage() {
        return message;
    }

    @Override
    public String getMsgId() {
        return message.getMsgID();
    }

    @Override
    public String getSender() {
        return message.getSender();
    }

    @Override
    public String getPear() {
        return message.getGroupID() != null ? message.getGroupID() : message.getUserID();
    }

    @Override
    public boolean isSelf() {
        return message.isSelf();
    }

    @Override
    public long timestamp() {
        return message.getTimestamp();
    }

    @Override
    public int getMsgPriority() {
        return msgPriority;
    }

    @Override
    public void setMsgPriority(int priority) {
        this.msgPriority = priority;
    }

    @Override
    public LSIMMessageElem getNextElem() {
        return nextElem < elems.size() ? elems.get(nextElem++) : null;
    }

    @Override
    public void resetNextElem() {
        nextElem = 0;
    }

    @Override
    public String toString() {
        return "LSTXV2IMMessage{" + getMsgId() + "}";
    }
}
