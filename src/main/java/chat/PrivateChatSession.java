package chat;

import com.easemob.chat.EMMessage;

/** A chat with one user, by the user's chat name. */
public class PrivateChatSession extends ChatSession {

    public PrivateChatSession(String toChatId) {
        super(toChatId, EMMessage.ChatType.Chat);
    }
}
