// Stand-in for the Easemob IM SDK 2.x: the chat service is not here, so sign-in is refused and no message is sent; sent messages are kept on this device, failed.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    /** The code of a request that could not reach the chat service. */
    public static final int ERROR_SERVICE_NOT_AVAILABLE = 2;

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final EMChatOptions options = new EMChatOptions();
    private final Map<String, EMConversation> conversations = new HashMap<>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<>();
    private final List<EMEventListener> eventListeners = new ArrayList<>();

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    /** No one is signed in. */
    public String getCurrentUser() {
        return null;
    }

    public void login(String username, String password, EMCallBack callback) {
        handler.post(() -> callback.onError(ERROR_SERVICE_NOT_AVAILABLE, "chat service not available"));
    }

    public void logout() {
    }

    public void logout(EMCallBack callback) {
        handler.post(callback::onSuccess);
    }

    public boolean updateCurrentUserNick(String nick) {
        return false;
    }

    public void loadAllConversations() {
    }

    public EMConversation getConversation(String id) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /** Keeps the message in its conversation, marked failed, and tells the callback. */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        message.status = EMMessage.Status.FAIL;
        message.setError(ERROR_SERVICE_NOT_AVAILABLE);
        if (message.getTo() != null) {
            getConversation(message.getTo()).addMessage(message);
        }
        if (callback != null) {
            handler.post(() -> callback.onError(ERROR_SERVICE_NOT_AVAILABLE, "chat service not available"));
        }
    }

    public void leaveChatRoom(String roomId) {
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        eventListeners.add(listener);
    }

    public void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }
}
