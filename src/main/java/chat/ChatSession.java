package chat;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatui.adapter.VoicePlayClickListener;

/**
 * One chat on the chat service, with a user, a group or a chat room: the messages sent there are
 * addressed to its id and typed as its kind of chat.
 */
public abstract class ChatSession {

    private final String toChatId;
    private final EMMessage.ChatType chatType;
    /** How many messages one page of the chat's history holds. */
    private int pageSize = 20;

    protected ChatSession(String toChatId, EMMessage.ChatType chatType) {
        this.toChatId = toChatId;
        this.chatType = chatType;
    }

    public String getToChatId() {
        return toChatId;
    }

    /** A new outgoing message of the given type, addressed to this chat. */
    public EMMessage createSendMessage(EMMessage.Type type) {
        EMMessage message = EMMessage.createSendMessage(type);
        message.setChatType(chatType);
        message.setReceipt(toChatId);
        return message;
    }

    public void sendMessage(EMMessage message) {
        EMChatManager.getInstance().sendMessage(message, null);
    }

    /** The chat is being read: its messages no longer count as unread. */
    public void resetUnreadMsgCount() {
        EMChatManager.getInstance().getConversation(toChatId).resetUnreadMsgCount();
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** The chat leaves the screen: a voice message it is playing stops. */
    public void pause() {
        VoicePlayClickListener.stopPlayVoice();
    }
}
