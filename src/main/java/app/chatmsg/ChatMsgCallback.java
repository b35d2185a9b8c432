/*
 * Gets each message element with conversation ID and index, takes an element handler, and reports
 * results.
 */
package app.chatmsg;

import com.quanevan.ilive.bean.msg.LSIMMessageElem;

/**
 * desc   : 聊天消息监听
 */
public interface ChatMsgCallback {
    void onMsgElem(String conversationID, LSIMMessageElem elem, int index);

    void registerElemHandler(ChatElemHandler handler);

    void onMsgResult(boolean success, String errorMsg);
}
