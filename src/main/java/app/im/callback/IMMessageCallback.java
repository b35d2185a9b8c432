/*
 * Delivers one incoming IIMMessage, or an error code and message.
 */
package app.im.callback;

import com.quanevan.ilive.bean.msg.IIMMessage;

public interface IMMessageCallback {

    void onMessage(IIMMessage msg);

    void onError(int code, String errorMessage);
}
