/*
 * Presenter logic for a live lesson that turns the host's room controls into server requests and
 * IM commands, and reacts to incoming IM commands by updating room flags, the member manager and
 * the view. For permission changes (speak, hand, silent), the ticket service is called first, and
 * the local room flags change only after it succeeds; a command then goes to everyone or to one
 * user, and the listener finishes from the send callback. registerImListeners binds command types
 * to handlers, and each handler returns early unless hasSender passes. The timer and dice methods
 * each send a single command and pass on the send result. The flags hasSpeak and hasHand on
 * session.getRoom() are shared state, and the view mirrors them through setPlaybackState.
 */
package app.live.control;

import android.content.Context;
import android.widget.Toast;

import app.classroom.online.ChatMessage;
import app.helper.SoundEffects;
import app.live.room.LiveRoomState;
import app.trtc.RoomMessageCallback;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.live.model.DiceArg;
import com.quanevan.service.social.model.LikeShareResponse;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.social.model.course.eSilentType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.model.LiveAward;
import live.room.LiveLectureCallback;
import live.room.LiveRoomCallback;
import resource.SkinUtils;
import resource.SkinViewHelper;

import static com.quanevan.ilive.bean.eCmdType.*;

/**
 * 课程成员控制
 */
public abstract class MemberActionTarget<V extends LiveLectureCallback, T extends ChatMessage> extends BaseLivePresenter<V, T>
        implements LiveRoomListener, LiveRoomSession {

    public MemberActionTarget(BaseActivity activity, LiveRoomCallback view, LiveRoomState state) {
        super(activity, view, state);
    }

    // -------------------------------- 结束计时器、骰子 ---------------------------------------
    public void bindTimerDice() {
        // Sends TIMER_END (through leaveRoom) and then DICE_END (through pauseRoom) with no-op
        // listeners. The second send does not wait for the first, and both results are dropped.
        leaveRoom(p -> { });
        pauseRoom(p -> { });
    }

    // ---------------------------------------------------------------

    @Override
    public void onPrepareRoom() {
        // Before the class has fully started, only the dice view is reset. After that, the
        // start-time tip is shown and the whiteboard is either opened or restored.
        if (isClassNotStarted()) { // 未完全开课
            getView().resetDice();
        } else {
            getView().showTipMessage(session.getRoom().startTime);

            boolean wbOpenDefault = AppBootstrap.subjectModelConfig.isLiveOpenWhiteboardByDefault();
            boolean liveCanWhite = session.getRoom().canWhite;
            // The whiteboard opens only when all three hold: the subject config opens it by
            // default, the room allows it, and the layout is not video-only.
            if (wbOpenDefault && liveCanWhite && session.getLayoutType() != eClassLayoutType.video) {
                // This goes through the overriding refreshRoomState below, so OPEN_WB is broadcast
                // when the mic is on, and then onWhiteboardOpened2 resets the room view if the
                // refresh succeeded.
                refreshRoomState(this::onWhiteboardOpened2);
            } else { // 如果未开启配置，且是老师，则要恢复初始白板
                if (session.isHost()) {
                    resetWhiteboard();
                }
            }
            // Only interactive sessions check permissions here, with the argument false.
            if (session.isInteractive()) {
                checkPermission(false);
            }
        }
    }
    private void onWhiteboardOpened2(boolean success) {
        if (success) {
            getView().resetRoom();
        }
    }

    @Override
    protected void registerImListeners() {
        super.registerImListeners();
        // Each command type is bound to its handler, and all handlers below check hasSender first.
        // The three types after LIVE_RESPONDER_CALL use registerCmdListener instead of
        // imManager.addListener.
        imManager.addListener(GIVE_FLOWERS, this::onGiveFlowersCmd);
        imManager.addListener(MESSAGE_ALLOW, this::onMessageAllow);
        imManager.addListener(MESSAGE_BAN, this::onMessageBan);
        imManager.addListener(HANDS_BAN, this::onHandsBan);
        imManager.addListener(HANDS_ALLOW, this::onHandsAllow);
        imManager.addListener(HANDS_UP, this::onHandsUp);
        imManager.addListener(HANDS_DOWN, this::onHandsDown);

        imManager.addListener(LINK_MIC_REJECT, this::onMicReject);
        imManager.addListener(LIVE_RESPONDER_CALL, this::onResponderCall);
        registerCmdListener(LIVE_RESPONDER_END, this::onResponderEnd);
        registerCmdListener(LIVE_RESPONDER_CLOSE, this::onResponderClose);
        registerCmdListener(LIVE_STU_NO_MIC, this::onEnterMsg);
    }

    private void onMicReject(CourseIMRecData data) {
        if (hasSender(data)) {
            // A rejected mic link lowers the hand of the member named by data.uid.
            getManager().setHandStatus(data.uid, false);
        }
    }
    private void onResponderCall(CourseIMRecData data) {
        if (hasSender(data)) {
            // The toast appears only when the current user's IM id passes hasPermission, and it
            // shows the sender id as its text.
            if (hasPermission(AppBootstrap.userSession.profile.txImUserId)) {
                view.showToast(data.senderId);
            }
        }
    }
    private void onResponderEnd(CourseIMRecData data) {
        if (hasSender(data)) {
            view.showToast(data.txt);
        }
    }
    private void onResponderClose(CourseIMRecData data) {
        if (hasSender(data)) {
            view.clearBoard();
        }
    }
    private void onEnterMsg(CourseIMRecData data) {
        // The no-mic notice is shown only when the command concerns the current user.
        if (hasSender(data) && isSelfMessage(data)) {
            ToastUtils.showToast(activity, SkinViewHelper.getString(R.string.message_live_gxywkqmkfqx));
        }
    }

    // 送花指令
    private void onGiveFlowersCmd(CourseIMRecData data) {
        if (!hasSender(data)) return;
        // The flower handling is deferred through addCallback, and the resulting status is passed
        // on as success.
        addCallback(status -> {
            onFlowersReceived(data, status);
        });
    }
    private void onFlowersReceived(CourseIMRecData data, boolean success) {
        // Drops commands stamped before this client joined. For example, t=1000 with a join time
        // of 2000 returns early. A t of 0 counts as unstamped and is always processed.
        if (data.t!=0 && data.t < imManager.getJoinTime()){
            return;
        }

        // Flowers also mark the receiver's answer card as right, keyed by data.uid.
        onAnswerCardRight(data.uid);
        // 加载用户
        AppBootstrap.appRuntime.liveUserCache.fetchUser(session.getRoomId(), data.uid, MemberActionTarget::onUserLoaded);
        // 播放送花音效
        SoundEffects.getInstance(activity).playLiveFlower();
        // 送花特效
        if(isSelfMessage(data)) {
            // Posts a LiveAward(5,0) to the event bus under code 52 with a third argument of 2000,
            // only when the flowers are for this user.
            AppBootstrap.appRuntime.eventBus.post(52, new LiveAward(5,0), 2000);
        }
    }
    private static void onUserLoaded(SGalmeTecUser user) {

    }

    // 允许发言
    private void onMessageAllow(CourseIMRecData data) {
        if (!hasSender(data)) return;
        // A null uid means the command is room-wide, so the room flag, all members' speak status
        // and the view are updated together. With a uid, only that member's status changes and the
        // room flag stays as it is.
        if (data.uid == null) {
            session.getRoom().hasSpeak = true;
            getManager().setSpeakStatus(null, true);
            getView().setPlaybackState(session.getRoom().hasHand, session.getRoom().hasSpeak);
        } else {
            getManager().setSpeakStatus(data.uid, true);
        }
    }

    // 禁止发言
    private void onMessageBan(CourseIMRecData data) {
        if (!hasSender(data)) return;
        // The mirror of onMessageAllow: a null uid bans the whole room, otherwise it bans one
        // member.
        if (data.uid == null) {
            session.getRoom().hasSpeak = false;
            getManager().setSpeakStatus(null, false);
            getView().setPlaybackState(session.getRoom().hasHand, session.getRoom().hasSpeak);
        } else {
            getManager().setSpeakStatus(data.uid, false);
        }
    }

    // 是否允许举手禁言
    private void onHandsBan(CourseIMRecData data) {
        if (!hasSender(data)) return;

        // A hands ban is always room-wide and does not read data.uid. It clears the room flag,
        // refreshes the view and lowers every hand.
        session.getRoom().hasHand = false;
        getView().setPlaybackState(session.getRoom().hasHand, session.getRoom().hasSpeak);
        getManager().setHandStatus(null, false);
    }

    private void onHandsAllow(CourseIMRecData data) {
        if (!hasSender(data)) return;
        // Only a null uid turns the room flag on, but the view refresh and the room-wide
        // setHandStatus(null, true) run in both cases.
        if (data.uid == null) {
            session.getRoom().hasHand = true;
        }

        getView().setPlaybackState(session.getRoom().hasHand, session.getRoom().hasSpeak);
        getManager().setHandStatus(null, true);
    }

    // 有人举手
    private void onHandsUp(CourseIMRecData data) {
        if (!hasSender(data)) return;
        // A raised hand is ignored while hands are disabled for the room. Otherwise the sender is
        // marked as raised, keyed by senderId, and the lecture view starts.
        if (session.getRoom().hasHand == false) return;
        getManager().raiseHand(data.senderId);
        getView().startLecture();
    }

    // 有人放下
    private void onHandsDown(CourseIMRecData data) {
        if (!hasSender(data)) return;

        // A command with no senderId lowers nothing.
        if (data.senderId != null) {
            getManager().setHandStatus(data.senderId, false);
        }
    }

    @Override
    public void onWhiteboardChanged(String content) {
        // Whiteboard content changes are passed straight to the view.
        getView().onMessageReceived(content);
    }

    // -----------------------------------老师白板 start----------------------------------------
    @Override
    public void refreshRoomState(BooleanFinishListener listener) {
        // Wraps the base refresh so that OPEN_WB can be broadcast after the refresh and before the
        // caller's listener runs.
        super.refreshRoomState(success -> openWhiteboardThen(listener, success));
    }
    // 打开白板
    private void openWhiteboardThen(BooleanFinishListener listener, boolean success) {
        // OPEN_WB goes out only when the refresh succeeded and the mic is on. The listener still
        // receives the refresh result in every case, and a null listener is allowed.
        if (success && session.isMicOn()) {
            sendCmdToAll(eCmdType.OPEN_WB, RoomMessageCallback.emptyRoomCallback());
        }
        if (listener != null) listener.onFinish(success);
    }
    // 关闭白板
    private void closeWhiteboardThen(BooleanFinishListener listener, boolean success) {
        // CLOSE_WB is sent whatever the result of the exit. The listener is called without a null
        // check, so callers of exitImGroup must pass one.
        sendCmdToAll(eCmdType.CLOSE_WB, RoomMessageCallback.emptyRoomCallback());
        listener.onFinish(success);
    }
    // 清除白板绘画
    public void clearWhiteboardDraw() {
        // Tells every member to clear the drawing. The send result is dropped.
        sendCmdToAll(eCmdType.CLEAR_H5WHITEBOARDDRAW, new RoomMessageCallback() {
            @Override
            public void onRoomResult(boolean success) {

            }
        });
    }
    // 重置白板
    protected void resetWhiteboard() {
        // Calls the base refreshRoomState directly, which skips the override's OPEN_WB. CLOSE_WB
        // is then sent at once, without waiting for the refresh to finish.
        super.refreshRoomState(MemberActionTarget::onWhiteboardFlag);
        sendCmdToAll(eCmdType.CLOSE_WB, RoomMessageCallback.emptyRoomCallback());
    }
    private static void onWhiteboardFlag(boolean success) {

    }
    // -----------------------------------老师白板 end----------------------------------------

    // -----------------------------------退出/结束/关闭 start----------------------------------------
    // 退出IM房间
    @Override
    public void exitImGroup(BooleanFinishListener listener) {
        // After leaving the IM group, CLOSE_WB is broadcast and the listener receives the exit
        // result.
        super.exitImGroup(success -> closeWhiteboardThen(listener, success));
    }

    /**
     * 结束群聊课程/下课
     */
    public void endCourse(BooleanFinishListener listener) {
        // The loading state set here is cleared only in the innermost callback of closeCourse,
        // after LIVE_CLOSE has been sent and the room has been exited.
        showLoading();
        ServiceRegistry.ticketService.closeRoom(session.getRoomId(), (response, error) -> MemberActionTarget.this.closeCourse(listener, response, error));
    }

    /**
     * 群聊结束课程回调
     */
    private void closeCourse(BooleanFinishListener listener, ServiceResponse response, Exception error) {
        // The close animation (event 40) plays only when the server closed the room. The
        // LIVE_CLOSE broadcast and the exit still run when the close failed.
        if (ResponseChecker.handleResponse(AppBootstrap.appSettings.getContext(), response, error, SkinUtils.getString(R.string.message_tst_close_course), true, true)) {
            // 播放动画
            AppBootstrap.appRuntime.eventBus.post(40);
        }

        // 下课指令通知学生
        sendCmdToAll(eCmdType.LIVE_CLOSE, new RoomMessageCallback() {
            @Override
            public void onRoomResult(boolean success) {
                // The listener receives the exitRoom2 result, not the result of the close request
                // or of the send. The log is uploaded last, after the listener has been told.
                MemberActionTarget.this.exitRoom2(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        MemberActionTarget.this.hideLoading();
                        listener.onFinish(success);
                        MemberActionTarget.this.uploadLog();
                    }
                });
            }
        });
    }
    // -----------------------------------退出/结束/关闭 end----------------------------------------

    @Override
    public void connectRoom(BooleanFinishListener listener) {
        // connectRoom broadcasts TIMER_PAUSE and passes the send result to an optional listener.
        sendCmdToAll(eCmdType.TIMER_PAUSE, new RoomMessageCallback() {
            @Override
            public void onRoomResult(boolean success) {
                if (listener != null) {
                    listener.onFinish(success);
                }
            }
        });
    }
    @Override
    public void leaveRoom(BooleanFinishListener listener) {
        // leaveRoom broadcasts TIMER_END. bindTimerDice uses this to stop the timer.
        sendCmdToAll(eCmdType.TIMER_END, new RoomMessageCallback() {
            @Override
            public void onRoomResult(boolean success) {
                if (listener != null) {
                    listener.onFinish(success);
                }
            }
        });
    }
    @Override
    public void resumeRoom(BooleanFinishListener listener) {
        // resumeRoom broadcasts TIMER_START.
        sendCmdToAll(eCmdType.TIMER_START, new RoomMessageCallback() {
            @Override
            public void onRoomResult(boolean success) {
                if (listener != null) {
                    listener.onFinish(success);
                }
            }
        });
    }

    @Override
    public void rollDice(BooleanFinishListener listener, DiceArg arg) {
        // A null arg returns without calling the listener. Otherwise shakeResult is sent as a
        // string payload through sendToGroup with DICE_START.
        if (arg == null) { return; }
        sendToGroup(eCmdType.DICE_START, String.valueOf(arg.shakeResult), new RoomMessageCallback() {
            @Override
            public void onRoomResult(boolean success) {
                if (listener != null) {
                    listener.onFinish(success);
                }
            }
        });
    }
    @Override
    public void pauseRoom(BooleanFinishListener listener) {
        // pauseRoom broadcasts DICE_END. bindTimerDice uses this to end the dice.
        sendCmdToAll(eCmdType.DICE_END, new RoomMessageCallback() {
            @Override
            public void onRoomResult(boolean success) {
                if (listener != null) {
                    listener.onFinish(success);
                }
            }
        });
    }

    public void setTeaSwitch(boolean isOpen, BooleanFinishListener listener) {
        // Picks the ON or OFF status command from isOpen. The listener is called without a null
        // check, so it must not be null.
        sendCmdToAll(isOpen ? LIVE_TEA_SWITCH_STATUS_ON : LIVE_TEA_SWITCH_STATUS_OFF, new RoomMessageCallback() {
            @Override
            public void onRoomResult(boolean success) {
                listener.onFinish(success);
            }
        });
    }

    // ---------------------------------发言权限 start------------------------------------------
    @Override
    public void setMessageBan(Context context, boolean allow, BooleanFinishListener listener) { // 全体发言权限
        // The server takes the strings "allow" or "forbid". Local state is changed only in
        // onMessageAllowResult.
        ServiceRegistry.ticketService.setAllSpeak(session.getRoomId(), allow ? "allow" : "forbid",
                (response, error) -> MemberActionTarget.this.onMessageAllowResult(context, allow, listener, response, error));
    }
    private void onMessageAllowResult(Context context, boolean allow, BooleanFinishListener listener, ServiceResponse response, Exception error) {
        // On server success, the room flag and all members' speak status are set before the
        // broadcast, and the listener gets true even if the send fails. On failure nothing local
        // changes and the listener gets false.
        if (ResponseChecker.handleError(context, response, error)) {
            session.getRoom().hasSpeak = allow;
            getManager().setSpeakStatus(null, allow);
            sendCmdToAll(allow ? MESSAGE_ALLOW : MESSAGE_BAN, new RoomMessageCallback() {
                @Override
                public void onRoomResult(boolean success) {
                    listener.onFinish(true);
                }
            });
        } else {
            listener.onFinish(false);
        }
    }

    @Override
    public void setUserMessageBan(Context context, SGalmeTecUser user, boolean allow, BooleanFinishListener listener) { // 单独禁言
        ServiceRegistry.ticketService.setPersonalSpeak(session.getRoomId(), allow ? "allow" : "forbid",
                user.userId,
                (response, error) -> MemberActionTarget.this.onSpeakBanResult(user, allow, listener, response, error));
    }
    private void onSpeakBanResult(SGalmeTecUser user, boolean allow, BooleanFinishListener listener, ServiceResponse response, Exception error) {
        // Fails when there is an error, when the response is null, or when its success flag is
        // false. In these cases no command is sent and no state changes.
        if (error != null || response == null || !response.isSucess()) {
            listener.onFinish(false);
            return;
        }
        sendToUser(user, allow ? MESSAGE_ALLOW : MESSAGE_BAN, new RoomMessageCallback() {
            @Override
            public void onRoomResult(boolean success) {
                // The listener gets true whatever the send result, before the user's flag and
                // manager status are updated. The server request used userId, while the manager is
                // keyed by txImUserId.
                if (listener != null)
                    listener.onFinish(true);

                user.hasSpeak = allow;
                getManager().setSpeakStatus(user.txImUserId, allow);
            }
        });
    }
    // ----------------------------------发言权限 end-----------------------------------------

    // ----------------------------------举手权限 start-----------------------------------------
    /**
     * 举手权限
     */
    @Override
    public void setHandsBan(Context context, boolean allow, BooleanFinishListener listener) {
        // Sends "allow" or "forbid" to the server for the room's hand-raising permission.
        ServiceRegistry.ticketService.setRoomHand(session.getRoomId(), allow ? "allow" : "forbid", (response, error) -> {
            MemberActionTarget.this.onHandsAllowResult(context, allow, listener, response, error);
        });
    }
    private void onHandsAllowResult(Context context, boolean allow, BooleanFinishListener listener, ServiceResponse response, Exception error) {
        if (ResponseChecker.handleError(context, response, error)) {
            // The room flag is set before the broadcast. Member hand status changes only once the
            // send callback runs.
            session.getRoom().hasHand = allow;

            sendCmdToAll(allow ? HANDS_ALLOW : HANDS_BAN, new RoomMessageCallback() {
                @Override
                public void onRoomResult(boolean success) {
                    // Both branches amount to setHandStatus(null, allow): a ban lowers every hand,
                    // an allow sets every hand status to true.
                    if (!allow) {
                        getManager().setHandStatus(null, false);
                    } else {
                        getManager().setHandStatus(null, true);
                    }
                    listener.onFinish(true);
                }
            });
        } else {
            listener.onFinish(false);
        }
    }
    /**
     * 静默模式、勿扰模式
     */
    public void setSilentMode(eSilentType type, BooleanFinishListener listener) {
        // Sends the silent type to the server. The room's silentMode changes only in
        // onSilentResult.
        ServiceRegistry.ticketService.setRoomSilent(type, session.getRoomId(), (response, error) -> {
            MemberActionTarget.this.onSilentResult(listener, type, response, error);
        });
    }
    private void onSilentResult(BooleanFinishListener listener, eSilentType type, ServiceResponse response, Exception error) {
        boolean result = ResponseChecker.handleError(AppBootstrap.appSettings.getContext(), response, error);
        if (result) {
            // The listener runs before silentMode is assigned, so code inside it still sees the
            // old value. silentMode is true only for eSilentType.on.
            listener.onFinish(true);
            session.getRoom().silentMode = (type == eSilentType.on);
        } else {
            listener.onFinish(false);
        }
    }

    /**
     * 批准学生举手
     */
    protected void requestSpeaking(String userId, String txImUserId, BooleanFinishListener listener) {
        // The speaker is marked locally before the server call, and this mark is not undone when
        // the call fails.
        userManager.onSpeakerSelected(txImUserId);
        // Moves the student's hand state to "speaking" on the server, keyed by userId rather than
        // the IM id.
        ServiceRegistry.ticketService.setPersonHand(session.getRoomId(), userId, "speaking", (response, error) -> {
            MemberActionTarget.this.onSpeakingResult(listener, response, error);
        });
    }
    private void onSpeakingResult(BooleanFinishListener listener, ServiceResponse response, Exception error) {
        // checkError takes the response, the error and a resource string. Its boolean is passed
        // straight to the listener.
        boolean result = checkError(response, error, SkinUtils.getString(R.string.tst_q_qiu));
        if (result) {
            listener.onFinish(true);
        } else {
            listener.onFinish(false);
        }
    }

    /**
     * 拒绝请求连麦
     */
    @Override
    public void rejectSytaTo(SGalmeTecUser user, BooleanFinishListener listener) {
        sendToUser(user, LINK_MIC_REJECT, new RoomMessageCallback() {
            @Override
            public void onRoomResult(boolean success) {
                if (success) {
                    // Once the reject command has been sent, the hand is lowered on the server. If
                    // the send failed, the listener gets false and nothing else happens.
                    requestDownHand(user.userId, user.txImUserId, success1 -> finishReject(listener, user, success1));
                } else {
                    listener.onFinish(false);
                }
            }

            private void finishReject(BooleanFinishListener listener, SGalmeTecUser user, boolean success1) {
                // Reports true even when the down-hand request failed, and then clears the hand
                // locally by IM id.
                listener.onFinish(true);
                getManager().setHandStatus(user.txImUserId, false);
            }
        });
    }

    /**
     * 取消举手
     */
    protected void requestDownHand(String userId, String txImUserId, BooleanFinishListener listener) { // 放下手
        // Sets the member's server hand state to "down_hand" and reports checkError's result.
        ServiceRegistry.ticketService.setPersonHand(session.getRoomId(), userId, "down_hand", (response, error) -> {
            MemberActionTarget.this.onHandDownResult(listener, response, error);
        });
    }
    private void onHandDownResult(BooleanFinishListener listener, ServiceResponse response, Exception error) {
        boolean result = checkError(response, error, SkinUtils.getString(R.string.tst_q_qiu));
        if (result) {
            listener.onFinish(true);
        } else {
            listener.onFinish(false);
        }
    }
    // ----------------------------------举手权限 end-----------------------------------------

    // ------------------------------老师送花 start----------------------------------------
    /**
     * 送花
     */
    @Override
    public void giveFlowers(SUser user, int number, BooleanFinishListener listener) {
        // Asks the share service for 5 flowers for the user in this room.
        ServiceRegistry.shareService.giveFlowers(session.getRoomId(), user.userId, 5, (response, error) -> {
            MemberActionTarget.this.giveFlowers(user, listener, response, error);
        });
    }
    private void giveFlowers(SUser user, BooleanFinishListener listener, LikeShareResponse response, Exception error) {
        // On failure the flow stops here, and the listener is never called. On success a toast is
        // shown and GIVE_FLOWERS is sent to the recipient.
        if (ResponseChecker.handleResponse(AppRuntime.instance.getContext(), response, error, SkinUtils.getString(R.string.description_z_song), false, true)) {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_presented_successfully), Toast.LENGTH_SHORT).show();
            sendToUser(user, GIVE_FLOWERS, new RoomMessageCallback() {
                @Override
                public void onRoomResult(boolean success) {
                    if (success) {
                        // The listener is only reached when the send succeeded. It is deferred
                        // through addCallback, like incoming flowers.
                        addCallback(status -> notifyFlowers(user, listener, status));
                    }
                }

                private void notifyFlowers(SUser user, BooleanFinishListener listener, boolean status) {
                    // Marks the recipient's answer card as right by IM id before the listener gets
                    // the deferred status.
                    onAnswerCardRight(user.txImUserId);
                    listener.onFinish(status);
                }
            });
        }
    }
    // ------------------------------老师送花 end----------------------------------------
}
