package com.quanevan.common.log.model;

/**
 * The log entry of a video that the player failed to play: a message, the address it played and the player's
 * error (its code, an extra code, and its text).
 */
public class AliPlayerLog extends AliLogBase {

    public AliPlayerLog(eLogTopic topic) {
        super(topic, "AliPlayer");
    }

    public void addMessage(String message) {
        addLog("message", message);
    }

    public void addPlayerUrlSource(String url) {
        addLog("url", url);
    }

    public void addErrorInfo(int code, int extra, String message) {
        addLog("errorCode", String.valueOf(code));
        addLog("errorExtra", String.valueOf(extra));
        addLog("errorMsg", message);
    }
}
