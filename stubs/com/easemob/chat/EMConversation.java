// Stand-in for the Easemob IM SDK 2.x: the messages kept on this device for one chat.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final String id;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String id) {
        this.id = id;
    }

    void addMessage(EMMessage message) {
        messages.add(message);
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    /** The newest message, or null when there is none. */
    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public EMMessage getMessage(String msgId) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(msgId)) {
                return message;
            }
        }
        return null;
    }

    /** Marks the chat's messages read; none arrive from the chat service here, so none are unread. */
    public void resetUnreadMsgCount() {
    }

    public void removeMessage(String msgId) {
        EMMessage message = getMessage(msgId);
        if (message != null) {
            messages.remove(message);
        }
    }
}
