package chat;

import com.easemob.chat.EMMessage;

/** A chat in a chat room, by the room's id. */
public class ChatRoomSession extends ChatSession {

    public ChatRoomSession(String toChatId) {
        super(toChatId, EMMessage.ChatType.ChatRoom);
    }
}
