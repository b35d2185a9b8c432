package chat;

import com.easemob.chat.EMMessage;

/** A chat with a group, by the group's id. */
public class GroupChatSession extends ChatSession {

    public GroupChatSession(String toChatId) {
        super(toChatId, EMMessage.ChatType.GroupChat);
    }
}
