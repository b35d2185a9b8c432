/*
 * Keeps a single Tencent IM V2 session and routes each incoming message to a per-conversation
 * ImMessageDispatcher keyed by chat id. The instance is itself the SDK's advanced message
 * listener: onRecvNewMessage wraps each message in LSTXV2IMMessage and dispatchMessage looks it up
 * in the conversations map. An SDK connection listener tracks the connection state and times, and
 * the volatile disconnected flag it sets decides whether group messages are delivered or queued.
 * The expected order is initSdk, then setIdentifier (which registers the message listener), then
 * login2, then createConversation; logout2 and reset undo this.
 */
package im;

import android.content.Context;
import android.text.TextUtils;

import com.quanevan.ilive.bean.LSTIMLoger;
import com.quanevan.ilive.bean.msg.IIMMessage;
import com.quanevan.ilive.bean.msg.LSTXV2IMMessage;
import com.quanevan.service.utils.LSLogUtils;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;

import java.util.HashMap;
import java.util.Map;

import rn.Logger2;

import app.im.callback.ConnectionCallback;
import app.im.callback.GroupJoinCallback;
import app.im.callback.MessageSendCallback;
import app.im.callback.UserSigExpiredCallback;

/**
 * Extending V2TIMAdvancedMsgListener lets addMessageListener and removeMessageListener register
 * and unregister this same instance, so there is one message callback per process.
 */
public class ImManager extends V2TIMAdvancedMsgListener {
    private final String tag = ImManager.class.getSimpleName();

    private ConnectionCallback chatListener;
    private UserSigExpiredCallback kickListener;
    private String identifier;
    private int sdkAppId;
    /**
     * Starts false, so messages arriving before any connect event go straight to their dispatcher;
     * only onConnectFailed sets it true and onConnectSuccess clears it.
     */
    public volatile boolean disconnected;
    /**
     * Whole seconds, because integer division truncates: a currentTimeMillis of 5999 is stored as
     * 5.
     */
    public long disconnectTime;
    public long connectTime;
    /**
     * Set to true once initSDK returns, whatever that call returned, and cleared only by
     * unInitSdk.
     */
    private boolean initialized = false;
    private V2TIMSDKListener sdkListener;
    private String userSig = null;
    /**
     * Keyed by the chatId given to createConversation; incoming messages are matched by getPear,
     * so the two must use the same id form.
     */
    private final Map<String, ImMessageDispatcher> conversations = new HashMap<>();
    private ImManager() {
    }

    private static volatile ImManager instance;

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that skip it.
     */
    public static ImManager getInstance() {
        if (instance == null) {
            synchronized (ImManager.class) {
                if (instance == null) {
                    instance = new ImManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only group-mode dispatchers reload history. It receives the current disconnected value,
     * which is still true after a failure because onConnectSuccess clears the flag only after this
     * call.
     */
    private void flushPendingMessages() {
        for (Map.Entry<String, ImMessageDispatcher> dispatcher : conversations.entrySet()) {
            ImMessageDispatcher dp = dispatcher.getValue();
            if (dp.isGroupMode()) {
                dp.loadInitialHistory(disconnected);
            }
        }
    }

    /**
     * The appName tags the LSTIMLoger that takes the SDK's log output.
     */
    private V2TIMSDKConfig buildSdkConfig(boolean debugMode, String appName) {
        V2TIMSDKConfig sdkConfig = new V2TIMSDKConfig();
        sdkConfig.setLogListener(new LSTIMLoger(appName));
        sdkConfig.setLogLevel(3);
        return sdkConfig;
    }

    /**
     * Messages sent by this user, messages with no peer and messages for a peer with no registered
     * conversation are dropped without notice.
     */
    private void dispatchMessage(IIMMessage message) {
        if (message.isSelf()) {
            return;
        }

        if (message.getPear() == null) {
            return;
        }
        String key = message.getPear();
        ImMessageDispatcher dispatcher = conversations.get(key);
        if (dispatcher == null) {
            return;
        }
        // while disconnected, group messages are queued until the connection is back
        if (disconnected && dispatcher.isGroupMode()) {
            dispatcher.getPendingQueue().offer(message);
            return;
        }
        // Private (non-group) conversations get their messages at once even while disconnected.
        dispatcher.handleMessage(message);
    }

    private void removeSdkListener() {
        V2TIMManager.getInstance().removeIMSDKListener(sdkListener);
        sdkListener = null;
    }

    /**
     * Removing the previous listener first keeps repeated login2 calls from stacking several
     * connection listeners.
     */
    private void registerSdkListener() {
        removeSdkListener();
        sdkListener = new V2TIMSDKListener() {
            @Override
            public void onConnecting() {
                super.onConnecting();
            }

            @Override
            public void onConnectSuccess() {
                super.onConnectSuccess();
                connectTime = System.currentTimeMillis() / 1000;
                LSLogUtils.dTim("IM onConnected");
                // Flushing before clearing disconnected means group messages arriving during the
                // flush still go to the pending queue instead of overtaking it.
                flushPendingMessages();
                disconnected = false;
                if (chatListener != null) {
                    chatListener.onConnected();
                }
            }

            @Override
            public void onConnectFailed(int code, String error) {
                super.onConnectFailed(code, error);
                disconnected = true;
                disconnectTime = System.currentTimeMillis() / 1000;
                LSLogUtils.dTim("IM onDisconnected, code:%d, desc: %s", code, error);
                if (chatListener != null) {
                    chatListener.onConnectFailed(code, error);
                }
            }

            @Override
            public void onKickedOffline() {
                super.onKickedOffline();
                LSLogUtils.dTim("onForceOffline, 用户被挤下线");
                if (kickListener != null) {
                    // Being kicked offline and an expired signature both go to kickListener,
                    // through onSigValid and onUserSigExpired respectively.
                    kickListener.onSigValid();
                }
            }

            @Override
            public void onUserSigExpired() {
                super.onUserSigExpired();
                LSLogUtils.dTim("onUserSigExpired, 用户登录时长过期");
                if (kickListener != null) {
                    kickListener.onUserSigExpired();
                }
            }
        };
        V2TIMManager.getInstance().addIMSDKListener(sdkListener);
    }

    /**
     * A second call with the same chatId replaces the earlier dispatcher in the map, so the
     * earlier one stops receiving messages.
     */
    public ImMessageDispatcher createConversation(boolean groupMode, String chatId, String name) {
        ImMessageDispatcher dispatcher = new ImMessageDispatcher(V2TIMManager.getMessageManager(), chatId, groupMode, name);
        conversations.put(chatId, dispatcher);
        return dispatcher;
    }

    public boolean initSdk(Context ctx, int sdkAppId, boolean debug, String appName) {
        V2TIMSDKConfig config = buildSdkConfig(debug, appName);
        boolean ret = V2TIMManager.getInstance().initSDK(ctx, sdkAppId, config);
        Logger2.d("IM SDK 初始化：%s, %s", ret, sdkAppId);
        this.sdkAppId = sdkAppId;
        this.initialized = true;
        return ret;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
        addMessageListener();
    }

    /**
     * True only when the SDK reports a non-empty login user equal to identifier; with identifier
     * still null (setIdentifier not called) it is false.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(V2TIMManager.getInstance().getLoginUser())
                && identifier != null
                && V2TIMManager.getInstance().getLoginUser().equals(identifier);
    }

    /**
     * When already logged in as identifier, this reports success at once and does not re-register
     * the connection listener. Otherwise it logs in with identifier, so setIdentifier must come
     * first.
     */
    public void login2(String userSig, V2TIMCallback callback){
        if (isLoggedIn()) {
            callback.onSuccess();
            return;
        }
        registerSdkListener();
        Logger2.d("mIdentifier:%s,getLoginUser:%s,getSdkConfig:%s",
                this.identifier,
                V2TIMManager.getInstance().getLoginUser(),
                this.sdkAppId);
        this.userSig = userSig;
        V2TIMManager.getInstance().login(this.identifier, userSig, callback);
    }

    /**
     * The message listener and conversations are dropped before the server answers, so they are
     * gone even if logout fails; reset, which also removes the connection listener and clears
     * identifier, runs only on success.
     */
    public void logout2(MessageSendCallback callback){
        removeMessageListener();
        conversations.clear();
        V2TIMManager.getInstance().logout(new V2TIMCallback() {

            @Override
            public void onSuccess() {
                callback.onResult(true);
                reset();
                LSLogUtils.dTim("%s%s",tag, "IM logout");
            }

            @Override
            public void onError(int errorCode, String desc) {
                callback.onError(errorCode, desc);
            }
        });
    }

    /**
     * Unlike reset, this keeps the connection listener and identifier, so the session stays logged
     * in but delivers no messages.
     */
    public void clearConversations() {
        removeMessageListener();
        conversations.clear();
    }

    /**
     * Leaves conversations untouched; logout2 and clearConversations are the paths that empty it.
     */
    public void reset() {
        //清空当前缓存
        removeMessageListener();
        removeSdkListener();
        identifier = null;
    }

    /**
     * Always returns true.
     */
    public boolean unInitSdk() {
        V2TIMManager.getInstance().unInitSDK();
        initialized = false;
        return true;
    }


    /**
     * Static and independent of session state here; it only forwards the SDK result to the
     * callback.
     */
    public static void joinGroup2(String groupId,String message, GroupJoinCallback callback){
        V2TIMManager.getInstance().joinGroup(groupId,message, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                callback.onError(code,desc);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }


    private void removeMessageListener() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(this);
    }

    public void removeConversation(String chatId) {
        conversations.remove(chatId);
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onRecvNewMessage(V2TIMMessage v2TIMMessage) {
        // Every SDK message is wrapped before routing, so dispatchers only see IIMMessage.
        IIMMessage imMessage = new LSTXV2IMMessage(v2TIMMessage);
        dispatchMessage(imMessage);

    }

    public void addMessageListener() {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(this);
    }

    public void setChatListener(ConnectionCallback chatListener) {
        this.chatListener = chatListener;
    }

    public void setKickListener(UserSigExpiredCallback kickListener) {
        this.kickListener = kickListener;
    }
}
