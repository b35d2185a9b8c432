// Stand-in for Umeng push: the push service is not here, so the device registers nothing and no message comes.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {

    private static PushAgent instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private UmengMessageHandler messageHandler;
    private int displayNotificationNumber;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    /** Registration needs the push service: the callback hears that it failed. */
    public void register(IUmengRegisterCallback callback) {
        handler.post(() -> callback.onFailure("-1", "push service not available"));
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        handler.post(() -> callback.onMessage(false, "push service not available"));
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    public void setDisplayNotificationNumber(int number) {
        this.displayNotificationNumber = number;
    }
}
