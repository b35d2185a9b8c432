package chat;

import menu.MessageMenuListener;

/**
 * A chat screen as its message list and input bar see it: the people in the chat, the actions of
 * a message row, sending a typed text and scrolling the list to a message.
 */
public interface ChatViewCallback extends ChatUserProvider, MessageMenuListener {
    void sendText(String content);

    void setSelection(int position);
}
