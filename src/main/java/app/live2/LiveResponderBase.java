/*
 * Turns live-room events into calls on the controller and layout manager for a one-to-one room.
 * The constructor wires everything in a fixed order: controller and layout, then the teacher and
 * self users, the teacher's move to the big container, and the presenter, which needs the layout's
 * views. After that come the click listeners, the setupRoom and setupWhiteboard hooks and the
 * board listeners. onDestroy nulls controller, activity, roomState and layoutManager. Callbacks
 * that check controller for null become no-ops after it, and the unchecked ones must not run after
 * it. Subclasses adjust behaviour through initSelfUser, setupRoom, setupWhiteboard and
 * createBoardListener, which the constructor calls before any subclass constructor body runs.
 */
package app.live2;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.live.model.DiceArg;
import com.quanevan.service.live.model.TimerArg;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.StringTools;
import com.quanevan.tyty.inst.ui.live.view.LiveViewWrapper;
import com.quanevan.tyty.inst.ui.live.whiteboard.TEduBoardSubview;

import app.galmetec.GrantAllPresenter;
import app.live.room.LiveRoomState;
import app.trtc.TrtcLiveRoom;
import app.whiteboard.WhiteboardManager;
import callback.BooleanFinishListener;
import live.room.LiveRoomCallback;
import live.room.LiveRoomController;
import live.room.LiveRoomListener;
import tracking.ClickTracker;

import java.util.List;

/**
 * 直播房间回调基类，实现 LiveRoomListener 接口。
 *
 * <p>基于 {@link LiveRoomController} + {@link LiveLayoutManager} 实现。</p>
 */
public class LiveResponderBase implements LiveRoomListener, LiveRoomCallback {

    // ---- 核心依赖 ----
    protected BaseActivity activity;
    protected LiveRoomController controller;
    protected LiveLayoutManager layoutManager;
    /**
     * Package-private and created in the constructor; onDestroy does not clear it, so clearUsers
     * can still release it afterwards.
     */
    GrantAllPresenter presenter;
    protected LiveRoomState roomState;

    // ---- 状态 ----
    private boolean micOn;

    // ====================== 构造函数 ======================

    public LiveResponderBase(BaseActivity activity, LiveRoomState initialState) {
        this.activity = activity;
        this.roomState = initialState;

        // 1. 创建 Controller 和 LayoutManager
        controller = new LiveRoomController<>(activity, initialState);
        layoutManager = new LiveLayoutManager();
        // bind must come before every layout call below; it also hands the layout the controller
        // it uses for stream mode changes.
        layoutManager.bind(activity, controller);
        // Room readiness is read once here; nothing else in this class calls setSubStreamEnabled
        // again.
        layoutManager.setSubStreamEnabled(roomState.isReady());

        // 2. 绑定 UI 视图到 Layout
        layoutManager.updateTeacher(roomState.getHostUser()); //教师对象
        // The teacher wrappers start in the left state.
        layoutManager.markTeacherLeft();
        // Overridable hook; the teacher subclass makes it a no-op, so the student wrappers then
        // keep no self user.
        initSelfUser();   //当前用户
        // The teacher video starts in the big container; later events move it between the big and
        // small containers.
        layoutManager.moveTeacherToBig();


        // 3. 初始化依赖管理器
        controller.initScreenShare("4:3");
        // Built after the layout exists because the next lines hand it teacherView; this object is
        // passed as its callback.
        presenter = new GrantAllPresenter(activity, this, roomState);
        presenter.start();
        presenter.getWhiteboard().bindVideoWrapper(layoutManager.teacherView);
        presenter.getWhiteboard().setSharedScreenWrapper(controller.screenShareView);
        controller.bindRoomButtons(presenter);
        controller.showSettingsFor(null, presenter);
        controller.showExitDialog(presenter);
        controller.roomLayout.setBoardDocState(View.GONE, 0);
        layoutManager.emptyView.setVisibility(View.GONE);
        //绑定白板view

        controller.bindWhiteboardView(layoutManager.boardImage);

        // Taps with no user, or on the signed-in user's own video, are ignored; any other tap
        // toggles full screen for the teacher view.
        layoutManager.teacherView.setWrapperOnClickListener(new LiveViewWrapper.WrapperClickListener() {
            @Override
            public void onClick(SGalmeTecUser user) {
                if (user == null) {
                    return;
                }

                if (AppBootstrap.userSession.isCurrentUser(user)) {
                    return;
                }

                if (controller.isFullScreen()) {
                    controller.exitFullScreen();
                    // After leaving full screen the on-main state follows the real placement
                    // again; entering full screen forces it to true.
                    layoutManager.teacherView.setOnMainState(layoutManager.isTeacherOnMain(), roomState.isReady());
                } else {

                    controller.enterFullScreen(layoutManager.teacherView, layoutManager.teacherView.getChildAt(0));
                    layoutManager.teacherView.setOnMainState(true, roomState.isReady());
                }
            }

            @Override
            public void onLongClick(SGalmeTecUser user) {
            }
        });
        // setupRoom and setupWhiteboard are overridable and run after the presenter exists, since
        // both read from it.
        controller.setMenuClickListener(this::onMenuClick);
        setupRoom();
        setupWhiteboard();

        // 4. 发送初始化状态
        presenter.sendTimerStatus(null);
        // Both board listeners are installed only while the lecture is still running; the two
        // checks read the same state.
        if (!roomState.isLectureEnded()) {
            controller.setWhiteboardPageListener(createBoardListener());
        }
        if (!roomState.isLectureEnded()) {
            controller.setWhiteboardDocListener(this::showPlaceholder);
        }

    }

    // ====================== 点击事件 ======================

    private void onMenuClick(View view) {
        ClickTracker.onClick(view);
        controller.showMembersPopup(view, presenter.getImManager(), presenter.getRoomInfo());
    }

    /**
     * Records the state for isMicOn; the local mute follows it only in silent mode and is
     * otherwise forced off. Example: silent with true mutes, non-silent with true leaves the audio
     * on.
     */
    private void applyMicState(boolean state) {
        this.micOn = state;
        if (presenter.isSilentMode()) {
            presenter.setMuteLocal(state);
        } else {
            presenter.setMuteLocal(false);
        }
    }

    /**
     * 重置学生视图。
     */
    private void resetStudentVideo() {
        // Invalidates the student view for the signed-in user's IM id and resets its video before
        // re-attaching the remote view with the current profile.
        layoutManager.studentView.setInvalid(AppBootstrap.userSession.profile.txImUserId);
        layoutManager.studentView.resetVideoView();
        presenter.setRemoteView(layoutManager.studentView.getTxVideoView(), false, 0, layoutManager.getVideoProfile(), null);
    }

    // ====================== LiveRoomListener ======================

    @Override
    public void showTipMessage(String tip) {
        // The teacher goes to the big container only while the whiteboard is closed; in rooms with
        // a sub stream the mute path below then moves it back to small.
        if (!controller.isWhiteboardOpen()) {
            layoutManager.moveTeacherToBig();
        }
        controller.endLecture();
        resetStudentVideo();
        if (roomState.getRoom().hasSubStream) {
            setAudioMuted(true);
        }
    }

    @Override
    public void setCountdown(int seconds) {
        if (controller != null) {
            controller.showKickDialog(seconds);
        }
    }

    @Override
    public void showMessage(String userId, boolean state) {
        SGalmeTecUser user = presenter.getOnlineUser(userId);
        // Only a self user with a known online record updates the teacher wrappers, but the
        // whiteboard is rebound to teacherView in every case.
        if (user != null && roomState.isSelf(userId)) {
            if (StringTools.emptyToNull(user.txImUserId) == null) {
                // An empty txImUserId is only logged; the update still goes ahead.
                LSLogUtils.dAli("\u7528\u6237\u7684txImUserId\u4e3a\u7a7a");
            }
            layoutManager.updateTeacher(user);
        }
        presenter.getWhiteboard().bindVideoWrapper(layoutManager.teacherView);
    }

    @Override
    public void hideAll() {
        if (controller != null) {
            controller.stopStreaming();
            // Streaming stops before the teacher returns to the small container and the whiteboard
            // view is reset.
            layoutManager.moveTeacherToSmall();
            controller.resetWhiteboardView();
        }
    }

    @Override
    public void clearBoard() {
        if (controller != null) {
            controller.stopLiveHelper();
        }
    }

    @Override
    public void stopRecording() {
        if (controller != null) {
            controller.handleDiceCommand(null);
        }
    }

    @Override
    public void onMessageReceived(String userId) {
        presenter.getWhiteboard().onUserRemoved(userId);
        // The whiteboard drops the user first; the teacher wrappers show the left state only when
        // the removed id is the signed-in user's.
        if (roomState.isSelf(userId)) {
            layoutManager.markTeacherLeft();
        }
    }

    @Override
    public void endRollCall() {
        if (controller != null) {
            controller.stopRollCall();
        }
    }

    @Override
    public void refreshView() {
        if (controller != null) {
            controller.clearWhiteboard();
        }
    }

    @Override
    public void showDice(DiceArg arg) {
        if (controller != null) {
            controller.showDice(null, arg);
        }
    }

    @Override
    public void removeUser(String userId) {
        if (controller != null) {
            controller.showQuestion(presenter, userId);
        }
    }

    @Override
    public void setAudioMuted(boolean mute) {
        if (controller == null) {
            return;
        }
        // Muting resets the board, starts the stream, marks the screen share on and moves the
        // teacher to small. Unmuting stops the stream, marks the screen share off, and moves the
        // teacher to big unless the whiteboard is open.
        if (mute) {
            controller.resetWhiteboard();
            controller.startStreamIfReady(presenter);
            presenter.getWhiteboard().setScreenShareEnabled(true);
            layoutManager.moveTeacherToSmall();
        } else {
            controller.stopStreaming();
            presenter.getWhiteboard().setScreenShareEnabled(false);
            // isRecording reports whether the whiteboard is open, so this matches the check in
            // showTipMessage.
            if (!isRecording()) {
                layoutManager.moveTeacherToBig();
            }
        }
    }

    @Override
    public void updateLectureStatus(eLectureStatus status, int flowerCount) {
        if (controller != null) {
            controller.finishLecture(status, flowerCount);
            controller.handleTimerCommand(null);
            controller.handleDiceCommand(null);
        }
    }

    @Override
    public void resetDice() {
        // Not guarded against a null controller or layout, so this must not run after onDestroy.
        layoutManager.moveTeacherToSmall();
        controller.startLecture(presenter);

    }

    @Override
    public void updateOnlineUsers(int count, List<SGalmeTecUser> users) {
        // A null list is ignored; every member writes the student view's flower count, so with
        // several members the last one in the list wins.
        if (users == null) {
            return;
        }
        // 更新在线用户状态显示
        for (SGalmeTecUser user : users) {
            if (user.isMember()) {
                layoutManager.studentView.setFlower(user.lectureFlower, eLectureType.one_to_one_live);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Later guarded callbacks become no-ops; the presenter is kept.
        controller = null;
        activity = null;
        roomState = null;
        layoutManager = null;
    }

    @Override
    public void clearStage() {
        if (controller != null) {
            controller.resetWhiteboard();
            controller.setWhiteboardEnabled(false);
            layoutManager.moveTeacherToBig();
        }
    }

    @Override
    public void hideStage() {
        // Unguarded, so it needs a live controller.
        if (controller.isFullScreen()) {
            controller.exitFullScreen();
        }
    }

    @Override
    public void showTimer(TimerArg arg) {
        if (controller != null) {
            controller.showTimer(null, arg);
        }
    }

    @Override
    public void hideTimer() {
        if (controller != null) {
            controller.refreshPlayer();
        }
    }

    @Override
    public void setHandRaised(boolean isMe) {
        if (controller != null) {
            controller.setWhiteboardVisible(isMe);
        }
    }

    @Override
    public void pauseRoom() {
        if (controller != null) {
            controller.handleTimerCommand(null);
        }
    }

    @Override
    public void setCallback(BooleanFinishListener callback) {
        if (controller == null) {
            return;
        }
        controller.stopStreaming();
        layoutManager.moveTeacherToSmall();
        SGalmeTecUser self = presenter.getOnlineUser(AppBootstrap.userSession.profile.txImUserId);
        // Drawing is unlocked only when all four hold: room mic on, session drawing allowed, self
        // online and self.drawEnable; a missing self record gives false.
        boolean drawable = roomState.isMicOn()
                && AppBootstrap.userSession.isDrawAllowed()
                && self != null && self.drawEnable;
        controller.setWhiteboardLocked(drawable);
    }

    @Override
    public void finishRoom() {
        if (controller != null) {
            controller.stopLiveSession();
        }
    }

    @Override
    public void showToast(String tip) {
        if (controller != null) {
            controller.showHelperMessage(presenter, tip);
        }
    }

    @Override
    public void stopTimer() {

        if (controller != null) {
            controller.startHelper(presenter);
        } else {
            LSLogUtils.dTim("学员收到 LIVE_RESPONDER_START 消息,mLiveViewHelper = null!");
        }
    }

    @Override
    public void setStatusText(boolean micOn, String text) {
        // The micOn argument is ignored; only the text is shown.
        presenter.showMessage(text);
    }

    @Override
    public void resetState() {

    }

    @Override
    public boolean isMicOn() {
        // Returns the last value applyMicState stored; it stays false until the board listener
        // fires.
        return micOn;
    }

    @Override
    public void setMicEnabled(boolean enabled) {

    }

    @Override
    public void setShareEnabled(boolean enabled) {
    }

    @Override
    public void resetRoom() {
    }

    @Override
    public void setVideoEnabled(boolean enabled) {
    }


    @Override
    public void clearUsers() {
        presenter.release();
    }

    @Override
    public void setBoardListener(TEduBoardSubview.BoardStateListener listener) {
        controller.setWhiteboardListener(listener);
    }

    @Override
    public void updateUserView(TrtcLiveRoom trtcLiveRoom, WhiteboardManager whiteboardManager) {
        controller.bindStream(trtcLiveRoom, whiteboardManager);
    }

    @Override
    public void hideDice() {
        controller.setWhiteboardEnabled(true);
    }

    @Override
    public void onResume() {
        presenter.resumeLive();
    }

    @Override
    public void onStop() {
        presenter.pauseLive();
    }

    @Override
    public boolean isRecording() {
        // Needs a live controller; it reports whether the whiteboard is open.
        return controller.isWhiteboardOpen();
    }

    protected void setupRoom() {
        // Hook the constructor runs after the presenter exists; the teacher subclass replaces it
        // with an empty body.
        controller.showAnswerCard(presenter.getImManager());

    }

    /**
     * 初始化自身用户到布局。
     */
    public void initSelfUser() {
        layoutManager.setSelfAsStudent();
    }

    public void setupWhiteboard() {
        controller.bindMessages(presenter.getImManager(), presenter.getRoomInfo());
    }

    private void showPlaceholder() {
        controller.setWhiteboardEnabled(true);
    }

    // ====================== 各子类重载的工厂方法 ======================

    /**
     * 返回用于画板触摸事件的 VideoStatusListener 实现。
     */
    protected TEduBoardSubview.VideoStatusListener createBoardListener() {
        // Every board video-status change goes to applyMicState; the constructor installs this
        // only while the lecture has not ended.
        return this::applyMicState;
    }

}
