package app.live.control;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.cmdext.IMExt_AUTHORIZED_BRUSH;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.live.model.TimerArg;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.eResolution;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.UploadLiveLog;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.classroom.online.ChatMessage;
import app.classroom.online.LiveRoomUserManager;
import app.classroom.online.RoomOnlineUserControllerImpl;
import app.im.callback.IMMessageCallback;
import app.im.callback.MessageReceiver;
import app.live.room.LiveRoomState;
import app.trtc.SuccessCallback;
import app.trtc.TrtcLiveRoom;
import app.util.ToastUtils;
import app.util2.ActionThrottle;
import callback.BooleanFinishListener;
import chat.ChatMessageAdapter;
import chat.CourseImManager;
import live.room.LiveRoomCallback;
import live.stream.LiveStreamManager;

/**
 * The room a live screen drives: the IM group (imManager), the TRTC room (trtcHelper), the streams
 * (streamManager), the member list (the user manager, T) and the chat list adapter, made for the
 * lecture in session. The screen (V) gets the room's news; subclasses add the commands of their
 * role (student, teacher, link-mic) in registerImListeners and the user hooks.
 *
 * <p>Work that needs the room loaded goes through addCallback: it waits in pendingCallbacks until
 * loadHistory has bound the members, then runs with true.
 */
public abstract class BaseLivePresenter<V extends LiveRoomCallback, T extends ChatMessage> extends TRTCCloudListener {

    public final BaseActivity activity;

    protected final LiveRoomState session;

    /** The screen the room reports to. */
    protected final V view;

    /** The member list. */
    protected final T userManager;

    protected final CourseImManager imManager;
    protected final TrtcLiveRoom trtcHelper;
    protected final LiveStreamManager streamManager;

    /** The chat list adapter, made by initHelpers. */
    protected ChatMessageAdapter chatManager;

    /** The users known to be in the room; subclasses add the teacher and the users who join. */
    protected final Set<String> sentIds = new HashSet<>();

    /** Waiting work; set to null once the members are loaded, after which work runs at once. */
    protected List<BooleanFinishListener> pendingCallbacks = new ArrayList<>();

    private SuccessCallback streamCallback;
    private BooleanFinishListener roomStateListener;
    private boolean started;
    private boolean released;

    public BaseLivePresenter(BaseActivity activity, LiveRoomCallback view, LiveRoomState state) {
        this.activity = activity;
        this.session = state;
        this.view = castView(view);

        SLecture lecture = state.getLecture();
        String selfId = AppBootstrap.userSession.profile.txImUserId;
        String teacherId = lecture.teacher != null ? lecture.teacher.txImUserId : null;

        this.userManager = createUserManager(state.getRoomId(), teacherId, lecture.lectureType);
        // Only the students announce themselves with ENTER; the host opens the room.
        this.imManager = new CourseImManager(state.getRoomId(), state.getRoom() != null ? state.getRoom().txGroupId : lecture.groupId,
                !state.isHost(), lecture.lectureType);
        // Voice-first audio for public courses, a mixed stream for one-to-many rooms, the HD canvas
        // when the lecture asks for it, hardware encoding always.
        this.trtcHelper = new TrtcLiveRoom(activity, selfId, lecture.lectureType == eLectureType.public_course,
                lecture.lectureType == eLectureType.one_to_many_live, lecture.resolution == eResolution.HD, true, lecture.resolution);
        this.streamManager = new LiveStreamManager(trtcHelper, userManager, selfId, teacherId);
        trtcHelper.addCloudListener(streamManager);
        trtcHelper.addCloudListener(this);
    }

    @SuppressWarnings("unchecked")
    private V castView(LiveRoomCallback view) {
        return (V) view;
    }

    /**
     * Public courses keep their members in a LiveRoomUserManager, the other live lectures in a
     * RoomOnlineUserControllerImpl; each subclass names the one its lecture type gets as T.
     */
    @SuppressWarnings("unchecked")
    private T createUserManager(String roomId, String teacherId, eLectureType lectureType) {
        ChatMessage manager = lectureType == eLectureType.public_course
                ? new LiveRoomUserManager(roomId, teacherId)
                : new RoomOnlineUserControllerImpl(roomId, teacherId);
        return (T) manager;
    }

    // ------------------------------------------------------------------ life cycle

    /**
     * Builds the helpers, listens to the IM commands, then loads the room and the members. Runs
     * once.
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        initHelpers();
        registerImListeners();
        startRefreshTimer();
        fetchRoom(success -> {
            onPrepareRoom();
            loadHistory(loaded -> {
                if (loaded) {
                    onRoomReady();
                }
            });
        });
    }

    /**
     * Makes the chat list adapter over the IM messages. Subclasses bind it to their view after
     * calling this.
     */
    protected void initHelpers() {
        SLecture lecture = session.getLecture();
        String teacherId = lecture.teacher != null ? lecture.teacher.txImUserId : null;
        chatManager = new ChatMessageAdapter(activity, teacherId, imManager.getMessages(), lecture.classColorType);
    }

    /**
     * The commands every room follows: users entering and leaving the IM group.
     */
    protected void registerImListeners() {
        registerCmdListener(eCmdType.ENTER, data -> {
            if (hasSender(data)) {
                onUserJoin(data.senderId);
            }
        });
        registerCmdListener(eCmdType.LEAVE, data -> {
            if (hasSender(data)) {
                onUserLeft(data.senderId);
            }
        });
    }

    /**
     * Hook for the rooms that poll before the lecture starts; the base room does not poll.
     */
    protected void startRefreshTimer() {
    }

    /**
     * Called once the room information is known, before the members are loaded.
     */
    public void onPrepareRoom() {
    }

    /**
     * Called once the members are loaded.
     */
    public void onRoomReady() {
        onRoomJoined();
    }

    /**
     * Called when this client is in the room with its members known.
     */
    public void onRoomJoined() {
    }

    /**
     * Loads the members, then runs the waiting work.
     */
    public void loadHistory(BooleanFinishListener listener) {
        userManager.refresh();
        runPendingCallbacks();
        listener.onFinish(true);
    }

    protected void runPendingCallbacks() {
        List<BooleanFinishListener> waiting = pendingCallbacks;
        pendingCallbacks = null;
        if (waiting != null) {
            for (BooleanFinishListener callback : waiting) {
                callback.onFinish(true);
            }
        }
    }

    /**
     * Runs the work now when the members are loaded, else once they are.
     */
    public void addCallback(BooleanFinishListener callback) {
        if (pendingCallbacks != null) {
            pendingCallbacks.add(callback);
        } else {
            callback.onFinish(true);
        }
    }

    /**
     * Fetches the room's settings again (whiteboard, sub stream, hands, speech) and keeps them in
     * the session; the teacher's rooms add the whiteboard command to it.
     */
    public void refreshRoomState(BooleanFinishListener listener) {
        fetchRoom(listener);
    }

    private void fetchRoom(BooleanFinishListener listener) {
        ServiceRegistry.ticketService.getRoomLecture(String.valueOf(session.getLecture().id), (response, e) -> {
            boolean ok = ErrorHandler.handleErrorInActivity(response, e, null);
            if (ok && response.v2Room != null) {
                session.setRoom(response.v2Room);
            }
            if (roomStateListener != null) {
                roomStateListener.onFinish(ok);
            }
            listener.onFinish(ok);
        });
    }

    /** Hears every refresh of the room's state (true when it came); null: nobody. */
    public void setRoomStateListener(BooleanFinishListener listener) {
        this.roomStateListener = listener;
    }

    /**
     * Refreshes the room's settings.
     */
    public void refreshRoom() {
        refreshRoomState(success -> {
        });
    }

    /**
     * The lecture is over: leave and close the screen.
     */
    public void onRoomClosed() {
        exitRoom2(success -> finishLive());
    }

    /**
     * Leaves the TRTC room, then the IM group; the listener (may be null) hears when both are
     * left.
     */
    public void exitRoom2(BooleanFinishListener listener) {
        trtcHelper.exitRoom(left -> exitImGroup(success -> {
            if (listener != null) {
                listener.onFinish(success);
            }
        }));
    }

    /**
     * The user leaves the room by choice: once out of both rooms the presenter lets go of the
     * TRTC engine.
     */
    public void exitRoom(BooleanFinishListener listener) {
        exitRoom2(success -> {
            release();
            listener.onFinish(success);
        });
    }

    public void exitImGroup(BooleanFinishListener listener) {
        imManager.exitServerRoom(listener);
    }

    protected void finishLive() {
        getView().finishRoom();
    }

    public void release() {
        if (released) {
            return;
        }
        released = true;
        pendingCallbacks = null;
        trtcHelper.release();
    }

    /** Sends this lecture's live logs once the lecture is closed. */
    public void uploadLog() {
        UploadLiveLog.UploadLiveLogHolder.getInstance().uploadLecture(activity, session.getLectureId(), session.getLecture().title);
    }

    // ------------------------------------------------------------------ users

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        onRemoteUserJoin(userId);
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        onUserLeft(userId);
    }

    /**
     * A user's stream joined the room: the user is known online from now on.
     */
    public void onRemoteUserJoin(String userId) {
        onUserJoin(userId);
        SuccessCallback callback = streamCallback;
        if (callback != null) {
            streamCallback = null;
            callback.onSuccess(userId);
        }
    }

    /**
     * Hears, once, the next user whose stream joins the room (a user just put on the video
     * carousel).
     */
    public void setAudioCallback(SuccessCallback callback) {
        streamCallback = callback;
    }

    /** Whether the user's video is bound to a tile of the carousel. */
    public boolean hasWhiteboardPermission(String userId) {
        return streamManager.getWrapper(userId) != null;
    }

    protected void onUserJoin(String userId) {
        userManager.onUserJoin(userId, success -> {
            SGalmeTecUser user = userManager.getUserById(userId);
            if (user != null) {
                updateUserState(user, true);
            }
        });
    }

    protected void onUserLeft(String userId) {
        sentIds.remove(userId);
        SGalmeTecUser user = userManager.getUserById(userId);
        userManager.onUserOffline(userId);
        if (user != null) {
            updateUserState(user, false);
        }
    }

    /**
     * A member's state changed (joined, left, speaking); the screens redraw that member.
     */
    public abstract void updateUserState(SGalmeTecUser user, boolean state);

    /**
     * The whiteboard shown to the room changed.
     */
    public abstract void onWhiteboardChanged(String content);

    /**
     * Shows the reward of a right answer or a flower on the member's row.
     */
    public void onAnswerCardRight(String userId) {
        userManager.addFlower(userId);
        userManager.notifyChanged();
    }

    public void onEnterSuccess() {
        LSLogUtils.dLive("进入直播间成功, CloudRoomId: %s", session.getPageIndex());
        streamManager.resumeStreams();
    }

    // ------------------------------------------------------------------ messages

    public void registerCmdListener(eCmdType cmd, MessageReceiver receiver) {
        imManager.addListener(cmd, receiver);
    }

    public void sendCmdToAll(eCmdType cmd, IMMessageCallback callback) {
        imManager.sendCommand(cmd, callback);
    }

    public void sendCmd(String userId, eCmdType cmd, IMMessageCallback callback) {
        imManager.sendCommandTo(cmd, userId, callback);
    }

    public void sendToUser(SUser user, eCmdType cmd, IMMessageCallback callback) {
        imManager.sendCommandTo(cmd, user.txImUserId, callback);
    }

    /** Sends a command to the group with a text payload (a dice result, a user id). */
    public void sendToGroup(eCmdType cmd, String content, IMMessageCallback callback) {
        imManager.sendCommandWithContent(cmd, content, callback);
    }

    /** Sends a brush grant or revoke about one user to the group. */
    public void sendCmdToGroup(String userId, eCmdType cmd, IMExt_AUTHORIZED_BRUSH extra, IMMessageCallback callback) {
        imManager.sendCommandWithExtra(cmd, userId, extra, callback);
    }

    public boolean hasSender(CourseIMRecData data) {
        return data != null && data.senderId != null;
    }

    /** Whether the command is about this client's user. */
    public boolean isSelfMessage(CourseIMRecData data) {
        return data != null && data.uid != null && data.uid.equals(AppBootstrap.userSession.profile.txImUserId);
    }

    /** Whether the command was sent by the lecture's teacher. */
    public boolean isTeacherMessage(CourseIMRecData data) {
        return data != null && session.isTeacherId(data.senderId);
    }

    // ------------------------------------------------------------------ state

    public V getView() {
        return view;
    }

    /**
     * Hands the room's timer state to the view: a running timer is shown, null (no timer, as when
     * the room is set up) hides the timer panel.
     */
    public void sendTimerStatus(TimerArg timer) {
        if (timer == null) {
            view.hideTimer();
        } else {
            view.showTimer(timer);
        }
    }

    /** The number of the lecture's TRTC room. */
    public int getRoomId() {
        return session.getPageIndex();
    }

    public SUser getTeacher() {
        return session.getLecture().teacher;
    }

    public SUser getAssistant() {
        return session.getLecture().assistant;
    }

    /** The member's record, or null when the member is not in the list. */
    public SGalmeTecUser getOnlineUser(String userId) {
        return userManager.getUserById(userId);
    }

    /** Whether a shared screen is shown to the room. */
    public boolean isSubstreamOpen() {
        return session.isDocMode();
    }

    public T getManager() {
        return userManager;
    }

    /** The chat list adapter (null until initHelpers). */
    public ChatMessageAdapter getRoomInfo() {
        return chatManager;
    }

    /** Whether this user leads the room and may act on the members. */
    public boolean isAllowed() {
        return hasPermission(AppBootstrap.userSession.profile.txImUserId);
    }

    public CourseImManager getImManager() {
        return imManager;
    }

    public LiveStreamManager getWhiteboard() {
        return streamManager;
    }

    public boolean checkError(ServiceResponse response, Exception e, String message) {
        return ErrorHandler.handleErrorInActivity(response, e, message);
    }

    /** Whether the user leads the room (the lecture's main teacher). */
    public boolean hasPermission(String userId) {
        return session.isTeacherId(userId);
    }

    /** Whether the user is the lecture's assistant. */
    public boolean isUserOnline(String userId) {
        SUser assistant = session.getLecture().assistant;
        return userId != null && assistant != null && userId.equals(assistant.txImUserId);
    }

    /** Whether this client is the lecture's own teacher, who only watches the room's commands. */
    public boolean isReplay() {
        return hasPermission(AppBootstrap.userSession.profile.txImUserId);
    }

    public boolean isUserOffline(String userId) {
        return userManager.isUserOffline(userId);
    }

    /** This user's own member record (teacher, assistant or student alike). */
    public SGalmeTecUser getTeacherOrAssistant() {
        return userManager.getSelfUser();
    }

    public boolean isLectureStarted() {
        return session.isLiveStarted();
    }

    public boolean isClassNotStarted() {
        return session.getRoom() == null || session.getRoom().lectureStatus != eLectureStatus.doing;
    }

    /** Whether the teacher has silenced the room. */
    public boolean isSilentMode() {
        return session.getRoom() != null && session.getRoom().silentMode;
    }

    /**
     * Keeps the local mic closed unless the room gives this user the mic; forceMute closes it
     * anyway.
     */
    public void checkPermission(boolean forceMute) {
        setMuteLocal(forceMute || !session.isMicOn());
    }

    public void setMuteLocal(boolean mute) {
        setAudioMute(mute, getClass().getSimpleName() + " setMuteLocal");
    }

    /** Closes (true) or opens the local mic; the reason goes to the live log. */
    public void setAudioMute(boolean mute, String reason) {
        trtcHelper.muteLocalAudio2(mute, reason);
    }

    /** Opens (true) or closes the local camera. */
    public void setCameraMute(boolean open) {
        trtcHelper.muteLocalVideo2(!open);
    }

    public void switchCamera(boolean front) {
        if (trtcHelper.isFrontCamera() != front) {
            trtcHelper.switchCamera2();
        }
    }

    /** Plays (true) or silences the other users' audio on this device. */
    public void setLocalAudio(boolean open) {
        trtcHelper.muteAllRemoteAudio2(!open);
    }

    /** Whether this user is on the mic now. */
    public boolean isSpeakingState() {
        return userManager.isOnMic(AppBootstrap.userSession.profile.txImUserId);
    }

    /** Taps on the room's refresh are let through at most once in the throttle's window. */
    public boolean isClickAllowed() {
        return !ActionThrottle.isRepeated("LIVE_ROOM_REFRESH");
    }

    /** The begin-class button: this client enters the TRTC room of the lecture. */
    public void requestEnterRoom() {
        showLoading();
        trtcHelper.enterRoom(session.getPageIndex(), session.isHost(), entered -> {
            hideLoading();
            if (entered) {
                onEnterSuccess();
            }
        });
    }

    /** The screen went to the background: the local camera stops sending. */
    public void pauseLive() {
        trtcHelper.pauseLocalVideo();
    }

    /** The screen is back: the local camera sends again. */
    public void resumeLive() {
        trtcHelper.restoreLocalVideo();
    }

    /** Shows this user's camera on the view. */
    public void setLocalView(TXCloudVideoView videoView) {
        trtcHelper.startPreviewDefault(videoView);
    }

    /**
     * Publishes this user's camera, shown on videoView, with the mic muted or not and the quality
     * steps given; done (may be null) hears when the preview runs.
     */
    public void setRemoteView(TXCloudVideoView videoView, boolean audioMute, int qosIndex, int qualityIndex, BooleanFinishListener done) {
        trtcHelper.startPreview(videoView, audioMute, qosIndex, qualityIndex);
        if (done != null) {
            done.onFinish(true);
        }
    }

    public void showMessage(String message) {
        ToastUtils.showToast(activity, message);
    }

    public void showLoading() {
        activity.showLoadingOnUi();
    }

    public void hideLoading() {
        activity.dismissLoading();
    }
}
