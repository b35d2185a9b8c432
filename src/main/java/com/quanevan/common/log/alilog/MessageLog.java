package com.quanevan.common.log.alilog;

import com.quanevan.common.log.model.AliLogBase;
import com.quanevan.common.log.model.eLogTopic;

/** A log entry that carries one free-text message under a topic and source. */
public class MessageLog extends AliLogBase {

    public MessageLog(eLogTopic logTopic, String source) {
        super(logTopic, source);
    }

    public void setMessage(String message) {
        addLog("message", message);
    }
}
