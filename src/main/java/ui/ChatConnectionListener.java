/*
 * Tracks the Easemob chat connection and logs the chat user in again after a drop. A shared
 * instance receives connection events: onDisconnected sets needRelogin and posts an app event, and
 * onConnected clears the flag. relogin logs out and back in only while the flag is set, reporting
 * the outcome through the callback.
 */
package ui;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.util.NetUtils;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;

import callback.BooleanFinishListener;

public class ChatConnectionListener implements EMConnectionListener {

    /**
     * Set by onDisconnected and cleared only by onConnected; relogin reads it but never resets it.
     */
    public boolean needRelogin = false;
    public static ChatConnectionListener instance = new ChatConnectionListener();

    /**
     * Creates a new instance lazily after clearInstance has nulled the field; the check is not
     * synchronized.
     */
    public static ChatConnectionListener getInstance() {
        if (instance == null) {
            instance = new ChatConnectionListener();
        }
        return instance;
    }

    /**
     * A missing Easemob user name fails at once with false, no pending disconnect succeeds at once
     * with true, and only otherwise does the logout-login round trip run.
     */
    public void relogin(final BooleanFinishListener callback) {
        if (TextUtils.isEmpty(AppBootstrap.userSession.profile.hxUsername)) {
            LSLogUtils.dAli("环信重新登陆失败，用户名为空");
            callback.onFinish(false);
            return;
        }

        if (!needRelogin) {
            callback.onFinish(true);
            return;
        }

        // Login runs only from logout's success callback, so a failed logout reports false and
        // skips the login.
        EMChatManager.getInstance().logout(new EMCallBack() {
            @Override
            public void onSuccess() {
                // The login password is built from the profile's user id plus a fixed suffix.
                String apiKey = AppBootstrap.userSession.profile.userId + "_tyty";
                EMChatManager.getInstance().login(AppBootstrap.userSession.profile.hxUsername, apiKey, new EMCallBack() {//回调
                    @Override
                    public void onSuccess() {
                        callback.onFinish(true);
                        LSLogUtils.dAli("环信重新登陆");
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {
                        callback.onFinish(false);
                        LSLogUtils.dAli("环信重新登陆失败:%d, %s", code, message);
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                callback.onFinish(false);
                LSLogUtils.dAli("环信重新登陆失败:%d, %s", code, message);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    @Override
    public void onConnected() {
        needRelogin = false;
        LSLogUtils.d("环信已重连");
    }

    @Override
    public void onDisconnected(final int error) {
        needRelogin = true;
        LSLogUtils.dAli("环信连接监听异常错误码：%d, 网络状态：%s", error, NetUtils.hasNetwork(AppBootstrap.appContext) ? "YES" : "NO");

        // Posts event code 72 with no payload on the app event bus so other parts of the app can
        // react to the lost connection.
        AppBootstrap.appRuntime.eventBus.post(72, null);
    }

    /**
     * Only nulls the static field; the next getInstance call creates a fresh listener with
     * needRelogin false.
     */
    public void clearInstance() {
        instance = null;
    }
}
