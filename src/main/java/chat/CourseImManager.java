/*
 * Runs one course's IM conversation: joining it, sending commands and text, collecting displayable
 * messages and leaving. The constructor binds the IM user id, records the join time in seconds and
 * creates the conversation. It then registers one group receiver chosen by lecture type and
 * optionally sends ENTER. Received messages and local echoes of successful sends all pass through
 * dispatchMessage, which drops non-displayable commands and lets each message's loadInfo decide
 * whether it is shown. Shown messages are appended on the main thread to a queue capped at
 * maxMessages, and the MessageListener is then notified. Teardown runs exitServerRoom, then
 * leaveRoom, which may send LEAVE, then disconnect, which drops the listener, the conversation and
 * the receivers.
 */
package chat;

import android.widget.Toast;
import androidx.annotation.StringRes;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.ilive.bean.CMDList;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.CourseMsgData;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.ilive.bean.iReceiveImMessageHolder;
import com.quanevan.ilive.bean.msg.IIMMessage;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.inst.R;
import com.tencent.imsdk.v2.V2TIMCallback;

import callback.BooleanFinishListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import resource.SkinUtils;

import logging.Logger2;

import im.ImMessageDispatcher;
import im.ImManager;

import app.im.callback.GroupJoinCallback;
import app.im.callback.IMMessageCallback;
import app.im.callback.MessageReceiver;

import app.trtc.RoomMessageCallback;

import app.audio2.Throttle;

import app.userdisplay.LiveCmdMessage;

import app.util.ToastUtils;

/**
 * IM message manager for course
 */
public class CourseImManager {
    /**
     * Upper bound for messageQueue; addMessageToList drops the oldest entry once the queue reaches
     * it.
     */
    private final int maxMessages = 1000;
    /**
     * Gates only the success log of sendSeatList through runIfIntervalElapsed, and is built with
     * the value 30000L.
     */
    Throttle throttle = new Throttle(30000L);
    /**
     * When true, ENTER is sent after the session starts and LEAVE is sent before the session is
     * torn down.
     */
    private final boolean shouldSendEnter;
    private final String groupId;
    /**
     * Handles returned by every receiver registration; releaseMessageHolders releases them all and
     * empties the list.
     */
    private final ArrayList<iReceiveImMessageHolder> holders = new ArrayList<>();

    private MessageListener listener;
    /**
     * Changed only inside addMessageToList, which runs on the main handler; getMessages and
     * MessageListener hand out this same list rather than a copy.
     */
    private final LinkedList<LiveCmdMessage> messageQueue = new LinkedList<>();
    /**
     * Join time in whole seconds, the clock's milliseconds divided by 1000, used to drop older
     * flower messages in onGroupMessage.
     */
    private final long joinTimeSec;
    private final eLectureType lectureType;
    private BooleanFinishListener roomCallback;
    private final String roomId;
    /**
     * Set to null by disconnect; the send methods check it and report error -2, or do nothing in
     * the case of sendSeatList, when it is null.
     */
    private ImMessageDispatcher imSession;

    public CourseImManager(String roomId, String groupId, boolean shouldSendEnter, eLectureType lectureType) {
        this.shouldSendEnter = shouldSendEnter;
        this.groupId = groupId;
        this.roomId = roomId;
        this.lectureType = lectureType;
        // The IM identifier is set before the conversation is created, and joinTimeSec is assigned
        // before initSession registers the receiver that compares message times against it.
        bindImUser();
        joinTimeSec = AppBootstrap.appSettings.clock.now() / 1000L;
        initSession();
    }

    public static void joinGroup(String groupId, GroupJoinCallback callback) {
        // The getInstance result is not used. The reason string has no space before the id, so
        // groupId "g1" gives "join the groupg1".
        ImManager.getInstance();
        String reason = "join the group" + groupId;
        ImManager.joinGroup2(groupId, reason, callback);
    }

    private void onLiveData(CourseIMRecData message) {
        // Live lecture messages are dispatched without the flower time filter applied in
        // onGroupMessage.
        LiveCmdMessage cmdMessage = new LiveCmdMessage(CMDList.parse(message.cmd), message.txt, message.senderId, message.uid, 0);
        dispatchMessage(cmdMessage);
    }

    /**
     * Leaves the IM room whatever the server response or exception.
     */
    private void onRoomExitResult(BooleanFinishListener finishListener, ServiceResponse response, Exception exception) {
        LSLogUtils.d("退出server房间成功, 离开群组");
        leaveRoom(finishListener);
    }

    private void onGroupMessage(CourseIMRecData message) {
        // Flower messages stamped before the join time are skipped, while a zero stamp passes;
        // with joinTimeSec 1000, t 990 is dropped and t 0 and t 1005 are dispatched.
        if (CMDList.parse(message.cmd) == eCmdType.GIVE_FLOWERS) {
            long timestamp = message.t;
            if (timestamp != 0 && timestamp < joinTimeSec) {
                return;
            }
        }
        LiveCmdMessage cmdMessage = new LiveCmdMessage(CMDList.parse(message.cmd), message.txt, message.senderId, message.uid, 0);
        dispatchMessage(cmdMessage);
    }

    public void registerListener(MessageReceiver receiver) {
        // Receives all group messages, and the holder is kept so that disconnect or initSession
        // can release the registration later.
        iReceiveImMessageHolder holder = imSession.registerGroupReceiver(receiver);
        holders.add(holder);
    }

    public void addListener(eCmdType cmd, MessageReceiver receiver) {
        registerReceiver(cmd, receiver);
    }

    public void setMessageListener(MessageListener listener) {
        this.listener = listener;
    }

    private void registerReceiver(eCmdType cmd, MessageReceiver receiver) {
        // Registers for a single command type, with the same holder bookkeeping as
        // registerListener.
        iReceiveImMessageHolder holder = imSession.registerReceiver(cmd, receiver);
        holders.add(holder);
    }

    /**
     * This helper and the three below differ only in which of userId, content and extra they pass
     * to sendMessage; the others are null.
     */
    public void sendCommand(eCmdType cmd, IMMessageCallback callback) {
        sendMessage(cmd, null, null, null, callback);
    }

    public void sendCommandWithContent(eCmdType cmd, String content, IMMessageCallback callback) {
        sendMessage(cmd, null, content, null, callback);
    }

    public void sendCommandTo(eCmdType cmd, String userId, IMMessageCallback callback) {
        sendMessage(cmd, userId, null, null, callback);
    }

    public void sendCommandWithExtra(eCmdType cmd, String userId, Object extra, IMMessageCallback callback) {
        sendMessage(cmd, userId, null, extra, callback);
    }

    public void setRoomCallback(BooleanFinishListener callback) {
        roomCallback = callback;
    }

    /**
     * Returns the live queue, which keeps changing on the main thread as messages arrive.
     */
    public LinkedList<LiveCmdMessage> getMessages() {
        return messageQueue;
    }

    public long getJoinTime() {
        return joinTimeSec;
    }

    private void releaseMessageHolders() {
        for (iReceiveImMessageHolder holder : this.holders) {
            holder.release();
        }
        holders.clear();
    }

    private void sendMessage(eCmdType cmd, String userId, String content, Object extra, IMMessageCallback callback) {
        if (imSession != null) {
            long seconds = ImMessageDispatcher.toSeconds(AppBootstrap.appSettings.clock.now());
            imSession.sendCmdWithPayload(cmd, seconds, userId, content, extra, new IMMessageCallback() {
                @Override
                public void onError(int errCode, String errDesc) {
                    // The caller's callback hears every error first, so on 6014 it may receive
                    // onError and later, if the resend succeeds, onMessage as well.
                    if (callback != null) {
                        callback.onError(errCode, errDesc);
                    }
                    // 6014: log in to IM again, then resend
                    if (errCode == 6014) {
                        // The resend passes cmd, userId, content and extra again.
                        sendAfterReLogin(cmd, userId, content, extra, callback);
                    } else {
                        // Any other error code shows a toast with the code and, for non-TEXT
                        // commands, is logged.
                        showErrorToast(errCode, R.string.message_tst_tim_msg_send_error);
                        if (cmd != eCmdType.TEXT) {
                            LSLogUtils.dTimTag("IM_SENDER", String.format("Error 发送IM消息失败: %s, Sender: %s, To: %s, Txt: %s", cmd, AppBootstrap.userSession.profile.txImUserId, userId, content));
                        }
                    }
                }

                @Override
                public void onMessage(IIMMessage message) {
                    // Successful sends are echoed locally with the sender set to the user's own IM
                    // id and no text, so they pass the same filter and queue as received messages.
                    LiveCmdMessage imMessage = new LiveCmdMessage(cmd, null, AppBootstrap.userSession.profile.txImUserId, userId, 0);
                    dispatchMessage(imMessage);

                    if (cmd != eCmdType.TEXT) {
                        LSLogUtils.dTimTag("IM_SENDER", String.format("Success 发送IM消息成功: %s, Sender: %s, To: %s, Txt: %s", cmd, AppBootstrap.userSession.profile.txImUserId, userId, content));
                    }
                    if (callback != null) {
                        callback.onMessage(message);
                    }
                }
            });
        } else if (callback != null) {
            // Without a session nothing is sent and the callback gets error -2.
            callback.onError(-2, "会话还未开始");
        }
    }

    private void sendAfterReLogin(eCmdType cmd, String userId, String content, Object extra, IMMessageCallback callback) {
        Logger2.log("发送消息6014 开始重新IM登录");
        // A failed re-login only toasts and logs; the callback has already received the original
        // error and hears nothing more.
        loginImSdk(new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                showErrorToast(code, R.string.message_tst_tim_msg_send_error);
                if (cmd != eCmdType.TEXT) {
                    LSLogUtils.dTimTag("IM_SENDER", String.format("Error 发送IM消息失败: %s, Sender: %s, To: %s", cmd, AppBootstrap.userSession.profile.txImUserId, userId));
                }
            }

            @Override
            public void onSuccess() {
                // The resend goes through sendMessage again, with the same error handling as the
                // first attempt.
                sendMessage(cmd, userId, content, extra, callback);
            }
        });
    }

    private void showErrorToast(int errorCode, @StringRes int messageId) {
        // Any exception while toasting is swallowed, and no toast appears when there is no top
        // activity; the text reads like "<message>, errCode: 6014".
        try {
            BaseActivity activity = AppRuntime.instance.activityManager.getTopActivity();
            if (activity != null) {
                ToastUtils.makeToast(activity, String.format("%s, errCode: %s", SkinUtils.getString(messageId), errorCode), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ignored) {
        }
    }

    private void leaveRoom(BooleanFinishListener callback) {
        LSLogUtils.d("开始发送LEAVE消息");
        if (shouldSendEnter) {
            // The LEAVE result is ignored: disconnect runs and the caller gets onFinish(true)
            // whether or not the send succeeded.
            sendCommand(eCmdType.LEAVE, new RoomMessageCallback() {
                @Override
                public void onRoomResult(boolean success) {
                    disconnect();
                    LSLogUtils.d("LEAVE消息已发送");
                    callback.onFinish(true);
                }
            });
        } else {
            // When ENTER was never sent there is no LEAVE to send, so teardown happens at once.
            disconnect();
            callback.onFinish(true);
        }
    }

    public void exitServerRoom(BooleanFinishListener callback) {
        LSLogUtils.d("开始退出server房间");
        // The server-side leave comes first; leaving the IM room follows in onRoomExitResult once
        // the ticket service answers.
        ServiceRegistry.ticketService.leaveRoom(groupId, (response, exception) -> onRoomExitResult(callback, response, exception));
    }

    private void disconnect() {
        // Clearing the listener first means that messages already posted to the main handler are
        // still queued but no longer announced.
        listener = null;
        if (imSession != null) {
            ImManager.getInstance().removeConversation(imSession.getTargetId());
            ImManager.getInstance().reset();
            imSession = null;
        }
        releaseMessageHolders();
    }

    private void onMessageFiltered(LiveCmdMessage message, boolean shouldShow) {
        if (shouldShow) {
            // Posting moves the queue update and the listener call onto the main thread, whichever
            // thread loadInfo reports from.
            AppBootstrap.appRuntime.mainHandler.post(() -> addMessageToList(message));
        }
    }

    private void addMessageToList(LiveCmdMessage message) {
        // Keeps the size at most maxMessages: at 1000 entries the oldest is removed and the new
        // one added, leaving 1000.
        if (messageQueue.size() >= maxMessages) {
            messageQueue.removeFirst();
        }
        messageQueue.addLast(message);
        if (listener != null) {
            listener.onMessagesUpdated(messageQueue);
        }
    }

    public static void loginImSdk(V2TIMCallback callback) {
        MyProfile profile = AppBootstrap.userSession.profile;
        // The identifier is rebound before login2 so the login uses the current profile's IM id
        // together with its usersig.
        bindImUser();
        ImManager.getInstance().login2(profile.usersig, callback);
    }

    public void sendSeatList(List<String> users, IMMessageCallback callback) {
        // Unlike the other senders, this one never calls the callback when there is no session.
        if (imSession != null) {
            CourseMsgData seatInfoMsg = new CourseMsgData(groupId, eCmdType.SEAT_LIST,
                    ImMessageDispatcher.toSeconds(AppBootstrap.appSettings.clock.now()));
            seatInfoMsg.SetSeatList(users);
            imSession.sendCourseMsg(seatInfoMsg, new IMMessageCallback() {
                @Override
                public void onError(int errCode, String errDesc) {
                    if (callback != null) {
                        callback.onError(errCode, errDesc);
                    }
                    LSLogUtils.dTimTag("IM_SENDER", String.format("Error 发送SEAT_LIST同步讲台用户信息失败：\n code: %d, desc: %s, %s", errCode, errDesc, users.toString()));
                }

                @Override
                public void onMessage(IIMMessage message) {
                    // Success logs pass through throttle, while failures are always logged.
                    throttle.runIfIntervalElapsed(() -> LSLogUtils.dTimTag("IM_SENDER", String.format("Success 发送SEAT_LIST同步讲台用户信息成功：\n %s", users.toString())));
                    if (callback != null) {
                        callback.onMessage(message);
                    }
                }
            });
        }
    }

    public void sendTextMessage(String text, IMMessageCallback callback) {
        if (imSession != null) {
            imSession.sendText(text, ImMessageDispatcher.toSeconds(AppBootstrap.appSettings.clock.now()),
                    new IMMessageCallback() {
                        @Override
                        public void onError(int code, String desc) {
                            if (callback != null) {
                                callback.onError(code, desc);
                            }
                            showErrorToast(code, R.string.description_xxfssb);
                            Logger2.logFormat("发送信息失败, code: %s, desc: %s", code, desc);
                        }

                        @Override
                        public void onMessage(IIMMessage message) {
                            // The local echo carries the sent text and no receiver, so the user's
                            // own line renders like a received TEXT message.
                            LiveCmdMessage liveMessage = new LiveCmdMessage(eCmdType.TEXT, text, AppBootstrap.userSession.profile.txImUserId, null, 0);
                            dispatchMessage(liveMessage);
                            if (callback != null) {
                                callback.onMessage(message);
                            }
                        }
                    });
        } else if (callback != null) {
            callback.onError(-2, "会话还未开始");
        }
    }

    private void sendEnterOnStart() {
        // Starting from 2, ENTER is tried up to four times: failures retry with counts 1, 0 and
        // -1, and a failure at -1 stops the retries.
        sendEnterWithRetry(2);
    }

    private void sendEnterWithRetry(int retryCount) {
        sendCommand(eCmdType.ENTER, new IMMessageCallback() {
            @Override
            public void onError(int code, String desc) {
                if (retryCount >= 0) {
                    sendEnterWithRetry(retryCount - 1);
                }
            }

            @Override
            public void onMessage(IIMMessage message) {
            }
        });
    }

    private void initSession() {
        // Earlier receivers are released before registering, so only the single group receiver
        // chosen below stays active.
        imSession = ImManager.getInstance().createConversation(true, roomId, groupId);
        switch (lectureType) {
            // Live lecture types route to onLiveData, and all other types go to onGroupMessage
            // with its flower filter.
            case one_to_one_live:
            case one_to_many_live:
                releaseMessageHolders();
                registerListener(data -> onLiveData(data));
                break;
            default:
                releaseMessageHolders();
                registerListener(data -> onGroupMessage(data));
                break;
        }
        if (shouldSendEnter) {
            sendEnterOnStart();
        }
    }

    /**
     * Synchronized on this manager; it is entered both from IM receive callbacks and from send
     * results, and it drops commands that are neither showable nor debug before loadInfo decides.
     */
    private synchronized void dispatchMessage(LiveCmdMessage message) {
        if (message == null || message.cmd == null) {
            return;
        }
        if (!message.cmd.canShowMessage && !message.cmd.isDebugCmd) {
            return;
        }
        message.loadInfo(groupId, shouldShow -> onMessageFiltered(message, shouldShow));
    }

    /**
     * Static so that the static loginImSdk can rebind the identifier without a manager instance.
     */
    private static void bindImUser() {
        MyProfile profile = AppBootstrap.userSession.profile;
        ImManager.getInstance().setIdentifier(profile.txImUserId);
    }

    /**
     * Called with the live queue after each append, on the main thread.
     */
    public interface MessageListener {
        void onMessagesUpdated(LinkedList<LiveCmdMessage> messages);
    }
}
