// Stand-in for Tencent IM (V2TIM): makes, sends and fetches messages. The IM service is not here: sending fails and there is no history.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMMessageManager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return new V2TIMMessage(data);
    }

    /** Reports that the message could not be sent; returns no message id. */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, Object offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        if (callback != null) {
            handler.post(() -> callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "IM service not available"));
        }
        return null;
    }

    public void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        handler.post(() -> callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "IM service not available"));
    }
}
