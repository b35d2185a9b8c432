// Stand-in for Tencent IM (V2TIM): the IM SDK. The IM service is not here: the SDK sets up, but signing in and joining groups are refused.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {

    /** The error of a request that needs a signed-in user. */
    public static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    /** The error of a sign-in the service did not answer. */
    public static final int ERR_LOGIN_FAILED = 6017;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    private boolean initialized;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public String getVersion() {
        return "0";
    }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        initialized = true;
        return true;
    }

    public void unInitSDK() {
        initialized = false;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.add(listener);
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.remove(listener);
    }

    /** No one is signed in. */
    public String getLoginUser() {
        return null;
    }

    /** The IM service does not answer: the sign-in fails. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        handler.post(() -> {
            for (V2TIMSDKListener listener : sdkListeners) {
                listener.onConnectFailed(ERR_LOGIN_FAILED, "IM service not available");
            }
            if (callback != null) {
                callback.onError(ERR_LOGIN_FAILED, "IM service not available");
            }
        });
    }

    public void logout(V2TIMCallback callback) {
        if (callback != null) {
            handler.post(callback::onSuccess);
        }
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        if (callback != null) {
            handler.post(() -> callback.onError(ERR_SDK_NOT_LOGGED_IN, "IM service not available"));
        }
    }
}
