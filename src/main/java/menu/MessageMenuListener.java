package menu;

import com.easemob.chat.EMMessage;

/**
 * The actions of a chat message row: a long press opens the message's menu, and the failed mark
 * sends the message again. The position is the message's place in the list.
 */
public interface MessageMenuListener {
    void showContextMenu(EMMessage message, int position);

    void reSendMessage(EMMessage message, int position);
}
