/*
 * Wraps the Easemob chat SDK for one app user. init sets up the SDK helper, a Handler and a
 * connection listener; login3 and logout3 sign the chat account in and out while tracking
 * loggedIn. The other methods preview conversations and switch notification sound and vibration.
 * init must run before login3, because a successful login posts its follow-up work to the Handler
 * created in init. The no-disturb and profile methods only forward to setNotificationSilenced,
 * isNotificationSilenced or login3.
 */
package app.selrotro;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;

import app.chat.ChatNotificationInfoProvider;
import app.chat.ChatSdkHelper;
import app.helper.NickNameDisplay;

import resource.SkinUtils;

public class ChatManager {
    private boolean loggedIn = false;
    private Handler handler;
    private Context context;
    /**
     * Starts true and is set to false once groups and conversations have been loaded after a
     * login; it guards the reload in login3's already-signed-in branch.
     */
    private boolean groupsLoaded = true;
    private ChatSdkHelper chatHelper ;

    /**
     * Returns a one-line preview of the newest message. Text is placed into a format string
     * resource, while video, voice and image messages get fixed strings. Any other body type, or a
     * missing conversation or last message, gives an empty string.
     */
    public String getLastMessageText(String userNameOrGroupId) {
        EMConversation conversation = EMChatManager.getInstance().getConversation(userNameOrGroupId);
        if (conversation != null && conversation.getLastMessage() != null) {
            EMMessage msg = conversation.getLastMessage();
            MessageBody body = msg.getBody();

            if (body instanceof TextMessageBody) {
                TextMessageBody textMsg = ((TextMessageBody) body);
                return String.format(SkinUtils.getString(R.string.message_msg_information_enq_s), textMsg.getMessage());
            } else if (body instanceof VideoMessageBody) {
                return SkinUtils.getString(R.string.message_msg_send_me__video);
            } else if (body instanceof VoiceMessageBody) {
                return SkinUtils.getString(R.string.message_msg_send_me_audio);
            } else if (body instanceof ImageMessageBody) {
                return SkinUtils.getString(R.string.message_msg_send_me_image);
            }
        }

        return "";
    }

    public boolean hasConversation(String userNameOrGroupId) {
        EMConversation conversation = EMChatManager.getInstance().getConversation(userNameOrGroupId);
        return conversation != null && conversation.getLastMessage() != null;
    }

    public void init(Context context) {
        this.context = context;
        this.handler = new Handler();
        // Auto-login is turned off and loggedIn is reset, so the account signs in only through
        // login3.
        EMChat.getInstance().setAutoLogin(false);
        loggedIn = false;
        chatHelper = new ChatSdkHelper(new ChatNotificationInfoProvider(context));
        chatHelper.onInit(context);
        // Each reconnect refreshes the chat tracker; disconnects are ignored.
        EMChatManager.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onDisconnected(int error) {
            }

            @Override
            public void onConnected() {
                AppBootstrap.appRuntime.trackerHelper.chat.refresh();
            }
        });

    }

    public void logout3() {
        if (loggedIn) {
            // A failed SDK logout is logged and swallowed, and loggedIn is cleared anyway, so the
            // next login3 signs in again.
            try {
                EMChatManager.getInstance().logout();
            } catch (Exception exp) {
                Log.i("ChatManager", "EMChatManager logout failed : " + exp.getMessage());
                exp.printStackTrace();
            }
            this.loggedIn = false;
        }
    }

    public void login3(final SUser user) {
        // Users with no chat username, or with the username "0", are skipped.
        if (user == null || TextUtils.isEmpty(user.hxUsername) || user.hxUsername.equals("0")){
            return;
        }

        // When signed in as a different chat user, this logs out first so that the check below
        // starts a fresh login. A failure while reading the current user is only printed.
        if (loggedIn) {
            try {
                String current = EMChatManager.getInstance().getCurrentUser();
                if (!user.hxUsername.equals(current))
                    logout3();
            }
            catch (Exception exp) {
                exp.printStackTrace();
            }
        }
        if (!loggedIn) {
            // The password is derived from the user id rather than read from the user object.
            String password = user.userId + "_tyty";
            EMChatManager.getInstance().login(user.hxUsername, password, new EMCallBack() {//回调
                @Override
                public void onSuccess() {
                    // The success follow-up is posted to the Handler from init, so setting
                    // loggedIn and the group and conversation loads run on that Handler's looper
                    // thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loggedIn = true;

                            String nickname = NickNameDisplay.userDisplayName(user);
                            if (nickname != null) {
                                // The nickname update is handed to the app executor instead of
                                // running on the handler thread.
                                AppBootstrap.appRuntime.executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        EMChatManager.getInstance().updateCurrentUserNick(NickNameDisplay.userDisplayName(user));
                                    }
                                });
                            }

                            EMGroupManager.getInstance().loadAllGroups();
                            EMChatManager.getInstance().loadAllConversations();
                            groupsLoaded = false;
                            // Applies the stored do-not-disturb setting to the session that has
                            // just signed in.
                            setNotificationSilenced(AppBootstrap.kidsSetting.enableNoDusturb);
                            Log.d("","登陆聊天服务器成功！");
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {
                }

                @Override
                public void onError(int code, String message) {
                    Log.d("main", "登陆聊天服务器失败！" + message);
                    // Unlike the success path, the error path clears loggedIn directly inside the
                    // callback, not through the handler.
                    loggedIn = false;
                }
            });
        } else {
            // Already signed in as this user: load groups and conversations only if that has not
            // been done yet, then refresh the nickname.
            if (groupsLoaded) {
                EMGroupManager.getInstance().loadAllGroups();
                EMChatManager.getInstance().loadAllConversations();
                groupsLoaded = false;
            }

            String nickname = NickNameDisplay.userDisplayName(user);
            if (nickname != null) {
                AppBootstrap.appRuntime.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        EMChatManager.getInstance().updateCurrentUserNick(NickNameDisplay.userDisplayName(user));
                    }
                });
            }
        }
    }
    public boolean isNotificationSilenced(){
        // Silenced means sound and vibration notifications are off; setNotificationSilenced(true)
        // stores false in that option, so this then returns true.
        return !EMChatManager.getInstance().getChatOptions().getNotifyBySoundAndVibrate();
    }

    public void setNotificationSilenced(boolean isSilence){
        EMChatManager.getInstance().getChatOptions().setNotifyBySoundAndVibrate(!isSilence);
    }

    // The names the settings and profile screens call.

    /** Do-not-disturb: chat notifications come without sound or vibration. */
    public boolean isNoDisturb() {
        return isNotificationSilenced();
    }

    public boolean isNoDisturbMode() {
        return isNotificationSilenced();
    }

    public void setNoDisturb(boolean noDisturb) {
        setNotificationSilenced(noDisturb);
    }

    public void setNoDisturbMode(boolean noDisturb) {
        setNotificationSilenced(noDisturb);
    }

    public void setDoNotDisturb(boolean noDisturb) {
        setNotificationSilenced(noDisturb);
    }

    /** Signs the chat account of the (re)loaded profile in; see {@link #login3(SUser)}. */
    public void setUser(SUser user) {
        login3(user);
    }

    /**
     * Runs login3 again: if already signed in as the same chat user it only refreshes the nickname
     * and any pending loads, otherwise it logs in.
     */
    public void saveProfile(SUser user) {
        login3(user);
    }

    /** A cached conversation may be dropped when it holds no message. */
    public boolean canRemove(String userNameOrGroupId) {
        return !hasConversation(userNameOrGroupId);
    }
}
