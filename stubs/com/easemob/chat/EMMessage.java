// Stand-in for the Easemob IM SDK 2.x: a chat message: who sent it to whom, its content, its state and its extra attributes.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    public Direct direct;
    public Status status = Status.CREATE;

    private final Type type;
    private final String msgId = UUID.randomUUID().toString();
    private final Map<String, Object> attributes = new HashMap<>();
    private ChatType chatType = ChatType.Chat;
    private MessageBody body;
    private String from;
    private String to;
    private int error;
    private boolean listened;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, Direct.SEND);
    }

    public static EMMessage createReceiveMessage(Type type) {
        return new EMMessage(type, Direct.RECEIVE);
    }

    public Type getType() {
        return type;
    }

    public String getMsgId() {
        return msgId;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    /** The error code of a failed send; 0 otherwise. */
    public int getError() {
        return error;
    }

    void setError(int error) {
        this.error = error;
    }

    public boolean isListened() {
        return listened;
    }

    public void setListened(boolean listened) {
        this.listened = listened;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, boolean value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, int value) {
        attributes.put(name, value);
    }

    public String getStringAttribute(String name, String defaultValue) {
        Object value = attributes.get(name);
        return value instanceof String ? (String) value : defaultValue;
    }

    public int getIntAttribute(String name, int defaultValue) {
        Object value = attributes.get(name);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        Object value = attributes.get(name);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", type:" + type + ", status:" + status + "}";
    }
}
