/*
 * Runs a live classroom room: it joins the room, reacts to teacher IM commands, toggles the local
 * user's raised hand and finishes the lecture when the room closes. Joining starts either from a
 * repeating 15-second timer or from a LIVE_CREATE command. Both call fetchRoomInfo, which stores
 * the fetched room in the session, and then onRoomInfoResult, which enters through trtcHelper
 * unless the session is paused. The volatile inRoom flag keeps the timer and the IM path from
 * entering twice. Most IM handlers update flags on session.getRoom(), per-user state in
 * userManager and the view. Hand toggling sends an IM broadcast first and a server request second.
 */
package app.live.control;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.cmdext.IMExt_AUTHORIZED_BRUSH;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.social.model.course.V2RoomOnlineResponse;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.thread.ThreadPools;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.model.LiveAward;

import app.classroom.online.ChatMessage;
import app.helper.SoundEffects;
import app.live.room.LiveRoomState;
import app.trtc.RoomMessageCallback;
import app.util.ToastUtils;
import app.util2.ActionThrottle;
import callback.BooleanFinishListener;
import live.room.LiveRoomCallback;
import live.room.LiveRoomListener;
import resource.SkinUtils;
import logging.Logger2;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 直播间
 */
public abstract class LiveRoomPresenter<V extends LiveRoomListener, T extends ChatMessage> extends BaseLivePresenter<V, T> {

    /**
     * Set when an enter starts and by the enter callbacks, and read by the refresh timer and IM
     * handlers; volatile so that callbacks on other threads see the latest value.
     */
    private volatile boolean inRoom;// 是否已经进入房间
    /**
     * Handle of the repeating room-info refresh, or null when none is scheduled.
     * cancelRefreshTimer cancels it and sets it back to null.
     */
    private ScheduledFuture<?> refreshFuture;
    /**
     * Wall-clock millis of the last finished hand-down round trip. It starts at 0, so the first
     * click always passes the 10-second check. Only the hand-down path writes it.
     */
    private long lastHandUpTime;

    public LiveRoomPresenter(BaseActivity activity, LiveRoomCallback view, LiveRoomState state) {
        super(activity, view, state);

        // Activity callbacks with request code 85 go to rejoinRoomChat with the request code and
        // the returned object.
        activity.registerCallback(85, (request, returnObj) -> rejoinRoomChat(request, returnObj));
    }

    /**
     * Turns a service reply into one boolean for finishListener, using checkError with the shared
     * error string; requestHandChange reports its result this way.
     */
    private void onJoinResult(BooleanFinishListener finishListener, ServiceResponse response, Exception e) {
        finishListener.onFinish(
                checkError(response, e, SkinUtils.getString(R.string.tst_q_qiu)));

    }

    @Override
    protected void startRefreshTimer() {
        // The parent's setup runs first. No timer is scheduled once the room has been entered.
        super.startRefreshTimer();

        if (inRoom) {
            return;
        }
        // 开启定时刷新
        refreshFuture = ThreadPools.scheduleRepeating(() ->
                refreshRoomOnline(), 0, 15, TimeUnit.SECONDS);

    }

    /**
     * 定时获取房间信息并进入房间
     */
    private void refreshRoomOnline() {
        // Passing true makes onRoomInfoResult wait until the lecture has started and then stop
        // this timer.
        fetchRoomInfoAndEnter(true);
    }

    private void fetchRoomInfoAndEnter(boolean isTimer) {
        // Makes a single attempt (retryCount 1). On the timer path a failed fetch is simply tried
        // again at the next 15-second tick.
        fetchRoomInfo(1, (result) -> onRoomInfoResult(isTimer, result));
    }

    /**
     * 获取房间信息
     */
    protected void fetchRoomInfoWithCallback(BooleanFinishListener finishListener) {
        // Allows up to three attempts before reporting failure.
        fetchRoomInfo(3, finishListener);
    }

    /**
     * retryCount is the number of attempts left, counting this one. The lecture id from the
     * session is sent as a string.
     */
    private void fetchRoomInfo(int retryCount, BooleanFinishListener finishListener) {
        ServiceRegistry.ticketService.getRoomLecture(
                String.valueOf(session.getLecture().id),
                (response, e) -> onRoomInfoFetched(finishListener, retryCount, response, e)
        );
    }

    private void onRoomInfoFetched(BooleanFinishListener finishListener,
                                   int retryCount,
                                   V2RoomOnlineResponse response,
                                   Exception e) {
        // On failure the fetch retries with one fewer attempt until the count reaches 1. For
        // example, a count of 3 makes three requests before onFinish(false). Callers must pass at
        // least 1, because a count of 0 never equals 1 and would keep retrying while failures
        // continue.
        if (!ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.tst_q_qiu))) {
            if (retryCount == 1) {
                finishListener.onFinish(false);
            } else {
                fetchRoomInfo(retryCount - 1, finishListener);
            }
            return;
        }
        // The room is stored before onFinish(true), so success callbacks read the freshly fetched
        // room.
        session.setRoom(response.v2Room);

        finishListener.onFinish(true);
    }

    private void onRoomInfoResult(boolean isTimer, boolean isSuccss) {
        if (isSuccss) {
            if (isTimer) {
                // On the timer path nothing happens until the lecture has started, and the timer
                // keeps running until then.
                if (!isLectureStarted()) {
                    return;
                }
                cancelRefreshTimer();
            }

            // The timer and LIVE_CREATE can both reach this point, so a second result after an
            // enter has begun is only logged.
            if (inRoom) {
                Logger2.log("LIVE_CREATE", "Repeat enter room!");
                return;
            }
            // The flag is set before the asynchronous enter, so a result arriving while trtcHelper
            // is still working is rejected. onRoomEntered clears it again on failure.
            inRoom = true;

            // A paused session skips the trtcHelper enter and runs the same success steps
            // directly. It then logs the outcome as a success.
            if (!session.isPaused()) {
                trtcHelper.enterRoom(session.getPageIndex(),
                        session.isHost(), (result) -> onRoomEntered(isTimer, result));
            } else {
                inRoom = true;
                onEnterSuccess();
                ((LiveRoomListener) getView()).showTipMessage(null);
                refreshViewState();

                logEnterRoomResult(isTimer, true);
            }

        } else {
            LSLogUtils.dLive("获取直播间信息失败");
        }
    }

    /**
     * 进入房间的结果回调
     *
     * @param isTimer 是否是定时器回调
     */
    private void onRoomEntered(boolean isTimer, boolean isSuccess) {
        // The loading indicator is hidden for both outcomes.
        hideLoading();

        if (isSuccess) {
            inRoom = true;
            Logger2.log("LIVE_CREATE", "Enter room successful!");
            onEnterSuccess();
            ((LiveRoomListener) getView()).showTipMessage(null);
            refreshViewState();
        }else {
            // Clearing the flag lets a later LIVE_CREATE try again. On the timer path the timer
            // was already cancelled before this enter.
            inRoom = false;
        }

        logEnterRoomResult(isTimer, isSuccess);
    }

    /**
     * Failures are always logged with the page index. Successes are logged only when the timer
     * caused the enter.
     */
    private void logEnterRoomResult(boolean isTimer, boolean isSuccess) {
        if (!isSuccess) {
            LSLogUtils.dLive("进入直播间失败, CloudRoomId: %s", session.getPageIndex());

        } else {
            if (isTimer) {
                LSLogUtils.dLive("%s: 学员通过计时器进入直播间, CloudRoomId: %s", "enterRoomByTimer", session.getPageIndex());
            }
        }
    }

    @Override
    protected void registerImListeners() {
        // The parent's listeners are registered first. GIVE_FLOWERS, HANDS_DOWN and
        // LINK_MIC_REJECT go straight to imManager.addListener, while the rest use
        // registerCmdListener.
        super.registerImListeners();

        // 开课、下课
        registerCmdListener(eCmdType.LIVE_CREATE, (data) -> onLiveCreate(data));
        registerCmdListener(eCmdType.LIVE_CLOSE, (data) -> onLiveClose(data));

        registerCmdListener(eCmdType.OPEN_WB, (data) -> onOpenWhiteBoard(data));
        registerCmdListener(eCmdType.CLOSE_WB, (data) -> onCloseWhiteBoard(data));

        imManager.addListener(eCmdType.GIVE_FLOWERS, (data) -> onFlowersMessage(data));

        // 禁言
        registerCmdListener(eCmdType.MESSAGE_BAN, (data) -> onMessageBan(data));
        // 允许发言
        registerCmdListener(eCmdType.MESSAGE_ALLOW, (data) -> onMessageAllow(data));

        // 禁止举手
        registerCmdListener(eCmdType.HANDS_BAN, (data) -> onHandsBan(data));

        // 允许举手
        registerCmdListener(eCmdType.HANDS_ALLOW, (data) -> onHandsAllow(data));
        // 举手
        registerCmdListener(eCmdType.HANDS_UP, (data) -> onHandsUp(data));

        // 放下手
        imManager.addListener(eCmdType.HANDS_DOWN, (data) -> onHandsDown(data));

        // 老师关闭连麦
        imManager.addListener(eCmdType.LINK_MIC_REJECT, (data) -> handleSytaToReject(data));

        // 子流通道
        registerCmdListener(eCmdType.OPEN_SUBSTREAM, (data) -> handleOpenSubstream(data));
        registerCmdListener(eCmdType.CLOSE_SUBSTREAM, (data) -> handleCloseSubstream(data));

        registerCmdListener(eCmdType.CLEAR_H5WHITEBOARDDRAW, (data) -> handleClearWhiteboard(data));

        registerCmdListener(eCmdType.LIVE_ROLLCALL_START, (data) -> handleRollcallStart(data));
        registerCmdListener(eCmdType.LIVE_ROLLCALL_END, (data) -> handleRollcallEnd(data));

        registerCmdListener(eCmdType.LIVE_RESPONDER_START, (data) -> handleResponderStart(data));
        registerCmdListener(eCmdType.LIVE_RESPONDER_END, (data) -> handleResponderEnd(data));
        registerCmdListener(eCmdType.LIVE_RESPONDER_CLOSE, (data) -> handleResponderClose(data));

        // 授权涂鸦
        registerCmdListener(eCmdType.LIVE_AUTHORIZED_BRUSH, (data) -> handleAuthorizedBrush(data));
        registerCmdListener(eCmdType.LIVE_UNAUTHORIZED_BRUSH, (data) -> handleUnauthorizedBrush(data));

        registerCmdListener(eCmdType.LIVE_TEA_SWITCH_STATUS_ON, (data) -> handleTeaSwitchOn(data));
        registerCmdListener(eCmdType.LIVE_TEA_SWITCH_STATUS_OFF, (data) -> handleTeaSwitchOff(data));
    }

    private void onLiveCreate(CourseIMRecData data) {
        // The throttle is keyed only by the command name and is checked before anything else. A
        // flagged repeat is dropped even when its data is null.
        if (ActionThrottle.isRepeated(eCmdType.LIVE_CREATE.toString())) {
            Logger2.log("LIVE_CREATE", "LIVE_CREATE 2000ms REPEAT MESSAGE！RETURN!");
            return;
        } else {
            Logger2.log("LIVE_CREATE", "LIVE_CREATE MESSAGE！Get room information and enter room!");
        }

        // Nothing is needed when the message is empty or the room was already entered.
        if (data == null || inRoom) {
            return;
        }

        if (!isTeacherMessage(data)) {
            return;
        }

        // This non-timer path neither checks that the lecture has started nor cancels the refresh
        // timer.
        addCallback((success) -> fetchRoomInfoAndEnter(false));
    }

    /**
     * Only messages accepted by isTeacherMessage close the room.
     */
    private void onLiveClose(CourseIMRecData data) {
        if (!isTeacherMessage(data)) {
            return;
        }
        addCallback(success -> onRoomClosed());
    }

    /**
     * A whiteboard refresh is requested only for teacher messages that have a sender, and only
     * while the view is not recording. The refresh result is discarded.
     */
    private void onOpenWhiteBoard(CourseIMRecData data) {
        if (!isTeacherMessage(data)) {
            return;
        }

        if (hasSender(data)) {
            addCallback((isSuccess) -> {
                if (!((LiveRoomListener) getView()).isRecording()) {
                    refreshRoomState(isSuccess2 -> {
                    });
                }
            });
        }
    }

    /**
     * Checks sender and teacher in the opposite order to onOpenWhiteBoard before clearing the
     * stage.
     */
    private void onCloseWhiteBoard(CourseIMRecData data) {
        if (!hasSender(data)) {
            return;
        }
        if (!isTeacherMessage(data)) {
            return;
        }
        addCallback((isSuccess) -> ((LiveRoomListener) getView()).clearStage());
    }

    /**
     * 关闭直播
     */
    @Override
    public void onRoomClosed() {
        // The finishLecture request is sent only from the exitRoom2 callback, so it follows the
        // room exit. The loading shown here is hidden in onCourseFinished.
        LSLogUtils.dLive("用户: %s, notifyCourseFinish", AppBootstrap.userSession.profile.txImUserId);
        exitRoom2((success) -> {
            showLoading();
            ServiceRegistry.ticketService.finishLecture(session.getRoomId(),
                    (response, e) -> onCourseFinished(response, e));
        });
    }

    /**
     * 课程通知完成, 教室离开完成后结束
     */
    private void onCourseFinished(ServiceResponse response, Exception e) {
        // 请求状态完成课程
        ((LiveRoomListener) getView()).updateLectureStatus(eLectureStatus.done, 0);

        //弹出 LiveAward 动画
        AppBootstrap.appRuntime.eventBus.postDelayed(52, new LiveAward(0, 30), 2000);
        // The response and error are not inspected. The lecture is marked done, a LiveAward(0, 30)
        // event is posted on code 52 after 2000 ms, and the page finishes whatever finishLecture
        // returned.
        hideLoading();
        finishLive();
    }


    /**
     * 房间准备完成
     */
    @Override
    public void onRoomReady() {
        // Whiteboard and substream state are refreshed after the parent's own ready handling.
        super.onRoomReady();
        refreshViewState();
    }

    @Override
    public void onPrepareRoom() {
        // Before class the dice are reset. Otherwise the tip shows the room's startTime.
        if (isClassNotStarted()) {
            ((LiveRoomListener) getView()).resetDice();
        } else {
            ((LiveRoomListener) getView()).showTipMessage(session.getRoom().startTime);
        }
    }

    /**
     * 根据当前状态刷新白板和子流
     */
    private void refreshViewState() {
        // In board mode the room state is refreshed and the result ignored. In interactive mode
        // audio is muted. Both can apply.
        if (session.isBoardMode()) {
            refreshRoomState(noOp -> {
            });
        }
        if (session.isInteractive()) {
            ((LiveRoomListener) getView()).setAudioMuted(true);
        }
    }

    @Override
    public void release() {
        super.release();
        // Stopping the timer after the parent's release keeps the scheduled refresh from calling
        // into the released presenter.
        cancelRefreshTimer();
    }

    /**
     * 刷新房间状态
     */
    @Override
    public void refreshRoom() {
        // Before the lecture starts, a refresh may enter the room. After it starts, the refresh
        // only reconciles the whiteboard.
        if (!isLectureStarted()) {
            // 未开课
            fetchRoomInfoWithCallback((success) -> {
                    checkCloudRoomAndEnter(success);
            });
        } else {
            // 已经上课, 刷新白板的状态
            boolean whiteBoardOpen = session.isBoardMode();
            fetchRoomInfoWithCallback((success) -> {
                    syncWhiteBoardState(whiteBoardOpen, success);
            });
        }
    }

    /**
     * Enters only when the fetched room already has a cloudRoomId. This path does not read or set
     * inRoom.
     */
    private void checkCloudRoomAndEnter(boolean aBoolean) {
        if (session.getRoom().cloudRoomId != null) {
            // 上课前 已存在RoomId进入房间
            if (!session.isPaused()) {
                trtcHelper.enterRoom(session.getPageIndex(),
                        session.isHost(), (result) -> onEnterRoomResult(result));
            } else {
                onEnterSuccess();
                ((LiveRoomListener) getView()).showTipMessage(null);
                refreshViewState();
            }
        }
    }

    private void syncWhiteBoardState(boolean whiteBoardOpen, Boolean aBoolean) {
        // Worked cases: closed before and open now refreshes the room state; open before and
        // closed now clears the stage; no change falls back to the parent's refreshRoom.
        if (session.getRoom().openWhiteBoard != whiteBoardOpen) {
            if (session.getRoom().openWhiteBoard) {
                refreshRoomState((isSuccess) -> noOpWhiteBoard(isSuccess));
            } else {
                ((LiveRoomListener) getView()).clearStage();
            }
        } else {
            super.refreshRoom();
        }
    }

    /**
     * Empty completion for refreshRoomState; its result is discarded.
     */
    private static void noOpWhiteBoard(boolean isSuccess2) {
    }

    /**
     * A failed enter here is logged as a non-timer failure.
     */
    private void onEnterRoomResult(boolean success) {
        if (success) {
            hideLoading();
            onEnterSuccess();
            ((LiveRoomListener) getView()).showTipMessage(null);
            refreshViewState();
        } else {
            logEnterRoomResult(false, false);
            hideLoading();
        }
    }

    private void onHandsDown(CourseIMRecData data) {
        if (!hasSender(data)) {
            return;
        }

        // The target uid is preferred and senderId is the fallback. When both are null, no hand
        // status changes.
        if (data.uid != null) {
            userManager.setHandStatus(data.uid, false);
        } else if (data.senderId != null) {
            userManager.setHandStatus(data.senderId, false);
        }
    }

    private void onGiveFlowers(CourseIMRecData data, boolean isSuccess) {
        // Messages stamped before this client joined are skipped, and t == 0 counts as unstamped.
        // For example, with a join time of 1000, t 900 is dropped while t 0 and t 1200 are
        // handled.
        if (data.t != 0 && data.t < imManager.getJoinTime()) {
            return;
        }
        // 显示答题 出现加分
        onAnswerCardRight(data.uid);

        // 显示发起人
        AppBootstrap.appRuntime.liveUserCache.fetchUser(session.getRoomId(), data.uid,
                this::showOnlineUserNickname);
        // The flower sound plays for every accepted message, not only for the local user.
        SoundEffects.getInstance(activity).playLiveFlower();

        // Only the local user's own flowers post the LiveAward(5, 0) event on code 52, delayed
        // 2000 ms.
        if (isSelfMessage(data)) {
            // 增加+5金币
            AppBootstrap.appRuntime.eventBus.postDelayed(52, new LiveAward(5, 0), 2000);
        }
    }

    /**
     * A null lookup result leaves the status text unchanged.
     */
    private void showOnlineUserNickname(SGalmeTecUser user) {
        if (user != null) {
            ((LiveRoomListener) getView()).setStatusText(false, user.nickname);
        }
    }

    private void onHandsAllow(CourseIMRecData data) {
        if (!hasSender(data)) {
            return;
        }
        // The room-wide hand flag turns on only when no uid is given. The hand status reset and
        // video enabling below happen in both cases.
        if (data.uid == null) {
            session.getRoom().hasHand = true;
        }
        userManager.setHandStatus(null, true);
        ((LiveRoomListener) getView()).setVideoEnabled(true);
    }

    private void onHandsUp(CourseIMRecData data) {
        if (!hasSender(data)) {
            return;
        }
        // Hand raises are ignored while the room has hand raising disabled.
        if (!session.getRoom().hasHand) {
            return;
        }
        userManager.raiseHand(data.senderId);
        ((LiveRoomListener) getView()).resetState();
    }

    // 点击图标处理
    public void syncHandState() {
        // The icon does anything only when the room allows hands and the session mic is on.
        if (session.getRoom().hasHand && session.isMicOn()) {

            SGalmeTecUser user;
            // 根据本地数据来判断
            if (getTeacherOrAssistant() instanceof SGalmeTecUser) {
                user = getTeacherOrAssistant();
            } else if (getTeacherOrAssistant() != null) {
                user = SGalmeTecUser.transformToLightOnlineUser(getTeacherOrAssistant());
            } else {
                user = null;
            }
            if (user != null) {
                handleHandRequest(user);
            } else {
                // 根据接口判断
                AppBootstrap.appRuntime.liveUserCache.fetchUser(session.getRoomId(), AppBootstrap.userSession.profile.txImUserId, this::handleHandUpUser);
            }
        }
    }

    private void rejoinRoomChat(int requestCode, Object returnObj) {
        // The request code and returned object are ignored. The local user's IM id goes to
        // onAnswerCardRight.
        onAnswerCardRight(AppBootstrap.userSession.profile.txImUserId);

    }

    private void handleHandUpUser(SGalmeTecUser user) {
        if (user != null) {
            handleHandRequest(SGalmeTecUser.transformToLightOnlineUser(user));
        }
    }

    private void handleHandRequest(SGalmeTecUser user) {
        // Users whose handType is "speaking" are left alone. Presses within 10 000 ms of
        // lastHandUpTime only show a toast: a gap of 5000 ms toasts, while 12000 ms proceeds.
        if (user != null && !"speaking".equals(user.handType)) {
            final long curTime = System.currentTimeMillis();
            if (curTime - lastHandUpTime < 10 * 1000) {
                ToastUtils.show(activity, SkinUtils.getString(R.string.message_tst_hand_up_too_short));
            } else {
                activity.showLoadingOnUi();
                // "up_hand" is lowered and "down_hand" is raised. In each case the IM broadcast
                // goes first, and the server request is sent only if the broadcast succeeded.
                if ("up_hand".equals(user.handType)) {
                    sendCmdToAll(eCmdType.HANDS_DOWN, new RoomMessageCallback() {
                        @Override
                        public void onRoomResult(boolean ok) {
                            if (ok) {
                                requestHandChange(user.userId, "down_hand",
                                        (success) -> handleHandDown(user, success));
                            } else {
                                // A failed broadcast sends no server request and just dismisses
                                // the loading.
                                activity.dismissLoading();
                            }
                        }

                        private void handleHandDown(SGalmeTecUser user, boolean isSuccess) {
                            // The timestamp is updated whatever the server returned, so the
                            // 10-second gap starts from here.
                            lastHandUpTime = System.currentTimeMillis();

                            // The cached handType changes only on server success. The local hand
                            // state below is updated either way.
                            if (isSuccess) {
                                user.handType = "down_hand";
                            }

                            // 刷新本地举手状态
                            if (!userManager.isOnMic(user.txImUserId)) {
                                // Users currently on mic keep their local hand state and sharing
                                // setting.
                                userManager.setHandStatus(user.txImUserId, false);
                                ((LiveRoomListener) getView()).setShareEnabled(false);
                            }

                            // Each completion path dismisses the loading shown before the
                            // broadcast.
                            activity.dismissLoading();
                        }

                    });

                } else if ("down_hand".equals(user.handType)) {
                    sendCmdToAll(eCmdType.HANDS_UP, new RoomMessageCallback() {
                        @Override
                        public void onRoomResult(boolean ok) {
                            if (ok) {
                                requestHandChange(user.userId, "up_hand",
                                        (success) -> handleHandUp(user, success));
                            } else {
                                activity.dismissLoading();
                            }
                        }

                        private void handleHandUp(SGalmeTecUser user, boolean isSuccess) {
                            // Mirror of handleHandDown without the timestamp update. Success sets
                            // "up_hand", and the local raise happens only for users not on mic.
                            if (isSuccess) {
                                user.handType = "up_hand";
                            }

                            // 刷新本地举手状态
                            if (!userManager.isOnMic(user.txImUserId)) {
                                userManager.raiseHand(user.txImUserId);
                                ((LiveRoomListener) getView()).setShareEnabled(true);
                            }

                            activity.dismissLoading();
                        }

                    });
                }
            }
        }
    }

    @Override
    public void updateUserState(SGalmeTecUser user, boolean isSpeaking) {
        ((LiveRoomListener) getView()).showMessage(user.txImUserId, isSpeaking);
    }

    @Override
    public void onWhiteboardChanged(String url) {
        ((LiveRoomListener) getView()).onMessageReceived(url);
    }

    /**
     * hand is the state string passed by handleHandRequest. The reply reaches finishListener
     * through onJoinResult.
     */
    protected void requestHandChange(String userId, String hand, BooleanFinishListener finishListener) {
        ServiceRegistry.ticketService.setPersonHand(
                session.getRoomId(),
                userId,
                hand,
                (response, e) -> onJoinResult(finishListener, response, e)
        );
    }

    private void onFlowersMessage(CourseIMRecData data) {
        if (!hasSender(data)) {
            return;
        }
        // Flower handling runs through addCallback with the original message.
        addCallback(success -> onGiveFlowers(data, success));
    }

    private void onMessageBan(CourseIMRecData data) {
        if (data == null || !hasSender(data)) {
            return;
        }

        // No uid bans the whole room: the room flag, every user's speak status and the mic button
        // change. With a uid only that user changes, plus the local mic button when the ban
        // targets the local user.
        if (data.uid == null) {
            session.getRoom().hasSpeak = false;
            userManager.setSpeakStatus(null, false);
            ((LiveRoomListener) getView()).setMicEnabled(false);
        } else {
            if (isSelfMessage(data)) {
                ((LiveRoomListener) getView()).setMicEnabled(false);
            }
            userManager.setSpeakStatus(data.uid, false);
        }
    }

    private void onMessageAllow(CourseIMRecData data) {
        if (!hasSender(data)) {
            return;
        }
        // Mirror of onMessageBan, allowing speech room-wide when no uid is given or for one user
        // otherwise.
        if (data.uid == null) {
            session.getRoom().hasSpeak = true;
            ((LiveRoomListener) getView()).setMicEnabled(true);
            userManager.setSpeakStatus(null, true);
        } else {
            if (isSelfMessage(data)) {
                ((LiveRoomListener) getView()).setMicEnabled(true);
            }
            userManager.setSpeakStatus(data.uid, true);
        }
    }

    private void onHandsBan(CourseIMRecData data) {
        if (!hasSender(data)) {
            return;
        }
        // Unlike HANDS_ALLOW, the ban clears the room flag, video and every hand regardless of
        // uid.
        session.getRoom().hasHand = false;
        ((LiveRoomListener) getView()).setVideoEnabled(false);
        userManager.setHandStatus(null, false);
    }

    private void handleSytaToReject(CourseIMRecData data) {
        if (!hasSender(data)) {
            return;
        }
        // The rejected user's hand is lowered. Sharing is disabled only when the rejection targets
        // the local user.
        userManager.setHandStatus(data.uid, false);
        if (isSelfMessage(data)) {
            ((LiveRoomListener) getView()).setShareEnabled(false);
        }
    }

    private void handleOpenSubstream(CourseIMRecData data) {
        if (data == null) {
            return;
        }
        if (!isTeacherMessage(data)) {
            return;
        }
        // The hasSubStream guard makes repeated open commands no-ops, so audio is muted only on
        // the first one.
        if (session.getRoom().hasSubStream) {
            return;
        }
        session.getRoom().hasSubStream = true;
        ((LiveRoomListener) getView()).setAudioMuted(true);
    }

    private void handleCloseSubstream(CourseIMRecData data) {
        if (data == null) {
            return;
        }

        if (!isTeacherMessage(data)) {
            return;
        }

        // A close without an open substream is ignored, so audio is unmuted only on a real
        // transition.
        if (!session.getRoom().hasSubStream) {
            return;
        }
        session.getRoom().hasSubStream = false;
        ((LiveRoomListener) getView()).setAudioMuted(false);
    }

    /**
     * Any message with a sender refreshes the view.
     */
    private void handleClearWhiteboard(CourseIMRecData data) {
        if (!hasSender(data)) {
            return;
        }
        ((LiveRoomListener) getView()).refreshView();
    }

    private void handleRollcallStart(CourseIMRecData data) {
        if (!hasSender(data)) {
            return;
        }
        // The message's txt is passed to view.removeUser unchanged.
        view.removeUser(data.txt);
    }

    private void handleRollcallEnd(CourseIMRecData data) {
        if (!hasSender(data)) {
            return;
        }
        view.endRollCall();
    }

    private void handleResponderStart(CourseIMRecData data) {
        if (!hasSender(data)) {
            return;
        }

        // The timer stops only when the local user is not online per isUserOnline and this is not
        // a replay.
        if (!isUserOnline(AppBootstrap.userSession.profile.txImUserId) && !isReplay()) {
            view.stopTimer();
        }
    }

    private void handleResponderEnd(CourseIMRecData data) {
        if (!hasSender(data)) {
            return;
        }
        // The message's txt is shown as a toast.
        view.showToast(data.txt);
    }

    private void handleResponderClose(CourseIMRecData data) {
        if (!hasSender(data)) {
            return;
        }
        // Any responder close with a sender clears the board.
        view.clearBoard();
    }

    private void handleAuthorizedBrush(CourseIMRecData data) {
        if (!hasSender(data)) {
            return;
        }
        // Only brush grants aimed at the local user are handled.
        if (!isSelfMessage(data)) {
            return;
        }

        // The ej extension is parsed before the online and replay check, so it is parsed even when
        // the grant is not applied.
        IMExt_AUTHORIZED_BRUSH authorizedBrushMsg = IMExt_AUTHORIZED_BRUSH.fromJson(data.ej);
        if (!isUserOnline(AppBootstrap.userSession.profile.txImUserId) && !isReplay()) {
            setAuthorized(data.uid, true, authorizedBrushMsg.authorizeByTeacher());
        }

    }

    private void handleUnauthorizedBrush(CourseIMRecData data) {
        if (!hasSender(data)) {
            return;
        }
        if (!isSelfMessage(data)) {
            return;
        }

        IMExt_AUTHORIZED_BRUSH authorizedBrushMsg = IMExt_AUTHORIZED_BRUSH.fromJson(data.ej);
        // Mirror of handleAuthorizedBrush, withdrawing the permission under the same online and
        // replay condition.
        if (!isUserOnline(AppBootstrap.userSession.profile.txImUserId) && !isReplay()) {
            setAuthorized(data.uid, false, authorizedBrushMsg.authorizeByTeacher());
        }

    }

    // 老师开启静音
    private void handleTeaSwitchOn(CourseIMRecData data) {
        if (!hasSender(data)) {
            return;
        }

        // The host is never muted by this switch. Outside public courses a participant is muted
        // only if the mic is currently on.
        if (session.isHost()) {
            return;
        }
        if (session.getLecture().lectureType != eLectureType.public_course) {
            if (((LiveRoomListener) getView()).isMicOn()) {
                setMuteLocal(true);
            }
        }
        // silentMode is recorded for every non-host, public course or not.
        session.getRoom().silentMode = true;
    }

    // 老师关闭静音
    private void handleTeaSwitchOff(CourseIMRecData data) {
        if (!hasSender(data)) {
            return;
        }
        // Outside public courses local mute is lifted without checking the mic state.
        if (session.isHost()) {
            return;
        }
        if (session.getLecture().lectureType != eLectureType.public_course) {
            setMuteLocal(false);
        }
        session.getRoom().silentMode = false;

    }

    public void setAuthorized(String userId, boolean on, boolean authByTeacher) {
        // Nothing happens unless the view is a LiveRoomListener. The same on value sets the draw
        // permission and setHandRaised.
        if(view instanceof LiveRoomListener) {
            userManager.setDrawPermission(userId, on, authByTeacher);
            ((LiveRoomListener) view).setHandRaised(on);
        }
    }

    public void cancelRefreshTimer() {
        if (refreshFuture != null) {
            // cancel(true) may interrupt a refresh already running. Setting the field to null
            // afterwards makes later calls no-ops.
            refreshFuture.cancel(true);
            refreshFuture = null;
        }
    }

}
