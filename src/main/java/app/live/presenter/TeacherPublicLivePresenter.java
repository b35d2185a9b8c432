/*
 * Teacher-side presenter for a public live lecture. The constructor builds a LiveRoomController, a
 * member-list presenter, a LiveVideoLayout and a SytaToPresenter, puts the host on the teacher and
 * link views, and wires menus, the silent-mode popup and full-screen toggling. The session
 * controller drives it through the LiveRoomCallback, LiveLectureCallback and ShareCallback
 * methods, and most of these forward to the controller with the session controller attached.
 * currentUser holds the student shown on stage: showOnlineUser sets it, stopShare clears it, and
 * hasOnlineUser passes its presence to the video layout. Silent mode runs as a callback chain:
 * popup choice, applySilentMode, setSilentMode, applyAudioState, setTeaSwitch.
 */
package app.live.presenter;

import android.view.View;
import android.widget.BaseAdapter;

import app.sytato.SytaToPresenter;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.ilive.bean.msg.IIMMessage;
import com.quanevan.service.live.model.DiceArg;
import com.quanevan.service.live.model.TimerArg;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.course.eSilentType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.view.LiveViewWrapper;
import com.quanevan.tyty.inst.ui.live.whiteboard.TEduBoardSubview;

import app.trtc.TrtcLiveRoom;

import java.util.List;

import app.classroom.online.ChatMessage;
import app.classroom.online.LiveMemberListPresenter;

import live.stream.MicSwitchPopup;

import app.whiteboard.WhiteboardManager;

import app.im.callback.IMMessageCallback;
import app.live.dialog.LiveImSendDialog;
import app.live.room.LiveRoomState;
import tracking.ClickTracker;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import live.room.LiveLectureCallback;
import live.room.LiveRoomCallback;
import com.quanevan.service.social.model.course.eLectureStatus;
import live.room.LiveRoomController;

public class TeacherPublicLivePresenter implements LiveRoomCallback, LiveLectureCallback, ShareCallback {
    private final LiveRoomState liveContext;
    private final LiveRoomController liveView;
    private final SytaToPresenter sessionController;
    private final LiveMemberListPresenter messageHandler;
    /**
     * Last mute value from the whiteboard listener; it reaches local audio only while silent mode
     * is on.
     */
    public boolean muted;
    private final BaseActivity activity;

    private final LiveVideoLayout videoPanel;
    /**
     * Student shown on stage; null while the stage is empty.
     */
    private SGalmeTecUser currentUser;

    /**
     * When the id matches the on-stage student, SytaTo is restored for that student, and its
     * status callback ends the stage through stopShare. A null id with a student on stage throws
     * at equals.
     */
    private void refreshTeacherState(String userId) {
        if (getCurrentUser() != null) {
            String teacherId = getCurrentUser().txImUserId;
            if (userId.equals(teacherId)) {
                sessionController.restoreSytaTo(getCurrentUser(), status -> onTeacherStatus(status));
            }
        }
    }

    private void onLayoutClick(View v) {
        ClickTracker.onClick(v);
        showSilentMenu(v);
    }

    private void showMessageDialog(View v) {
        ClickTracker.onClick(v);
        LiveImSendDialog dialog = new LiveImSendDialog(activity, liveContext.getLecture().classColorType);
        // Text is sent through the session controller's IM manager; both result handlers have
        // empty bodies.
        dialog.setSendListener(new LiveImSendDialog.OnSendListener() {
            @Override
            public void onSend(String text, LiveImSendDialog.SendCallback callback) {
                sessionController.getImManager().sendTextMessage(text, new IMMessageCallback() {
                    @Override
                    public void onMessage(IIMMessage msg) {
                    }

                    @Override
                    public void onError(int errorCode, String desc) {
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Entering silent mode mutes local audio only if muted is true, and leaving it unmutes local
     * audio. setTeaSwitch is then sent again with the same flag, and its callback is empty.
     */
    private void applyAudioState(boolean silent, boolean busy) {
        if (silent) {
            if (this.muted) {
                this.sessionController.setMuteLocal(true);
            }
        } else {
            this.sessionController.setMuteLocal(false);
        }
        this.sessionController.setTeaSwitch(silent, status -> onSilentStop(status));
    }

    /**
     * setTeaSwitch goes out first, then setSilentMode with on or off; applyAudioState runs from
     * that callback with the original flag and the returned status.
     */
    private void applySilentMode(boolean silent) {
        this.sessionController.setTeaSwitch(silent, status -> onSilentDone(status));
        this.sessionController.setSilentMode(silent ? eSilentType.on : eSilentType.off, status -> applyAudioState(silent, status));
    }

    /**
     * Example: true while silent mode is on mutes local audio and shows the mute toast; true with
     * silent mode off is only stored, and local audio is unmuted.
     */
    private void onMuteChanged(boolean muted) {
        this.muted = muted;
        if (this.sessionController.isSilentMode()) {
            this.sessionController.setMuteLocal(muted);
            if (muted) {
                ToastUtils.showResToast(activity, R.string.message_live_mute_title);
            }
        } else {
            this.sessionController.setMuteLocal(false);
        }
    }

    private void showSilentMenu(View anchor) {
        LiveRoomState state = this.liveContext;
        // Without both a state and a lecture, no popup is shown. The popup gets the room's current
        // silent mode and the layout type, and hands its choice to applySilentMode.
        if (state != null && state.getLecture() != null) {
            eClassLayoutType classLayoutType = this.liveContext.getLecture().classLayoutType;
            MicSwitchPopup.show(activity, this.liveContext.getRoom().silentMode, anchor, classLayoutType, () -> onSilentDismiss(), silent -> applySilentMode(silent));
        }
    }

    public TeacherPublicLivePresenter(BaseActivity act, LiveRoomState state) {
        activity = act;
        liveContext = state;
        liveView = new LiveRoomController(activity, liveContext);
        messageHandler = new LiveMemberListPresenter(activity, liveContext, liveView::setMembersIcon);
        videoPanel = new LiveVideoLayout();
        videoPanel.bind(act, liveView, liveContext);
        // Both the teacher view and the link view show the host and receive the teacher's id
        // through setInvalid.
        videoPanel.teacherView.setUser(liveContext.getHostUser(), true);
        videoPanel.teacherView.setInvalid(liveContext.getLecture().teacher.txImUserId);
        videoPanel.teacherLinkView.setUser(liveContext.getHostUser(), true);
        videoPanel.teacherLinkView.setInvalid(liveContext.getLecture().teacher.txImUserId);

        // The session controller is built here, after the views, so every call below can use it.
        sessionController = new SytaToPresenter(act, this, liveContext);
        sessionController.start();
        // The member list reports room events to the session controller.
        messageHandler.setRoomListener(sessionController);

        sessionController.getWhiteboard().bindVideoWrapper(videoPanel.teacherView);
        // The teacher view's mic icon starts from the board's audio state for the host.
        videoPanel.teacherView.setMicStatus(sessionController.getWhiteboard().isAudioOn(liveContext.getHostUser().txImUserId));
        liveView.setupWhiteboardHost(sessionController, this);

        liveView.bindWhiteboardView(videoPanel.whiteBoardImage);
        liveView.bindRoomButtons(sessionController);
        liveView.showSettingsFor(videoPanel.teacherView, sessionController);
        liveView.setupLeaveMenu(sessionController);
        liveView.bindQuestionButton(messageHandler);
        liveView.bindScreenShareClick(videoPanel.teacherView);

        // The member count starts at 0.
        liveView.setMembersCount(0);
        liveView.setWhiteboardPageListener(createMuteListener());
        liveView.setChatClickListener(v -> onLayoutClick(v));

        // Tapping the student video toggles it in and out of full screen
        videoPanel.stuWrapper.setWrapperOnClickListener(new LiveViewWrapper.WrapperClickListener() {
            @Override
            public void onClick(SGalmeTecUser userData) {
                // Tapping one's own video does nothing.
                if (AppBootstrap.userSession.isSameUser(userData)) {
                    return;
                }
                // In full screen, the student's video is played back into the wrapper's surface
                // before full screen is left. Otherwise the remote stream starts there and the
                // wrapper's first child goes full screen.
                if (liveView.isFullScreen()) {
                    liveView.playMemberVideo(userData.txImUserId, videoPanel.stuWrapper.getTxVideoView());
                    liveView.exitFullScreen();
                } else {
                    liveView.startRemoteStream(userData.txImUserId, videoPanel.stuWrapper.getTxVideoView());
                    liveView.enterFullScreen(videoPanel.stuWrapper, videoPanel.stuWrapper.getChildAt(0));
                }
            }

            @Override
            public void onLongClick(SGalmeTecUser userData) {
            }
        });

        liveView.setMenuClickListener(v -> showMessageDialog(v));
        liveView.showRollCall(this.sessionController.getImManager());
        sessionController.sendTimerStatus(null);
    }

    public void bindChatAdapter(BaseAdapter adapter) {
        videoPanel.setChatAdapter(adapter);
    }

    private void onTeacherStatus(boolean status) {
        // The status value is ignored; any callback takes the student off stage.
        stopShare();
    }

    public void resetVideo() {
        videoPanel.scrollChatToBottom();
    }

    public void onBoardInitDone() {
    }

    @Override
    public void setBoardListener(TEduBoardSubview.BoardStateListener listener) {
        liveView.setWhiteboardListener(listener);
    }

    private static void onSilentStop(boolean status) {
    }

    public SGalmeTecUser getCurrentUser() {
        return currentUser;
    }

    @Override
    public void stopShare() {
        // No-op while the stage is empty. The student id for the board is taken from the wrapper
        // before the wrapper is reset, and the teacher view is bound back to the board.
        // currentUser is cleared last.
        if (currentUser == null) {
            return;
        }
        liveView.exitFullScreen();
        sessionController.getWhiteboard().onUserRemoved(videoPanel.stuWrapper.getTxUserId());
        sessionController.getWhiteboard().bindVideoWrapper(videoPanel.teacherView);
        videoPanel.stuWrapper.reset();
        videoPanel.resetMainStream();
        currentUser = null;
    }

    @Override
    public void resetRoom() {
        liveView.runWhiteboardCallback(null);
    }

    private static void onSilentDismiss() {
    }

    private static void onSilentDone(boolean status) {
    }

    private TEduBoardSubview.VideoStatusListener createMuteListener() {
        return v -> onMuteChanged(v);
    }

    @Override
    public void setShareEnabled(boolean enabled) {
    }

    @Override
    public void resetDice() {
        this.liveView.startLecture(sessionController);
    }

    @Override
    public void onMessageReceived(String userId) {
        refreshTeacherState(userId);
    }

    @Override
    public void hideDice() {
        liveView.showWhiteboardTools();
    }

    @Override
    public void showMessage(String uid, boolean flag) {
        refreshTeacherState(uid);
    }

    @Override
    public void onDestroy() {
        // Releases the session controller and drops the popup's static instance.
        sessionController.release();
        if (MicSwitchPopup.instance != null) {
            MicSwitchPopup.instance = null;
        }
    }

    @Override
    public void clearStage() {
        if (liveView == null) {
            return;
        }
        liveView.resetWhiteboard();
        // Before the lecture starts, the begin-class view is shown again; after it starts, the
        // teacher view is restored only when chat is not enabled.
        if (!sessionController.isLectureStarted()) {
            liveView.beginClassView.setRootVisibility(View.VISIBLE);
        } else if (!liveContext.isChatEnabled()) {
            videoPanel.restoreTeacherView(hasOnlineUser());
        }
    }

    @Override
    public void pauseRoom() {
        if (liveView != null) {
            liveView.handleTimerCommand(sessionController);
        }
    }

    @Override
    public void hideStage() {
        if (this.liveView.isFullScreen()) {
            this.liveView.exitFullScreen();
        }
    }

    @Override
    public void showTimer(TimerArg arg) {
        LiveRoomController controller = this.liveView;
        if (controller != null) {
            controller.showTimer(sessionController, arg);
        }
    }

    @Override
    public void hideTimer() {
        LiveRoomController controller = this.liveView;
        if (controller != null) {
            controller.syncMicState();
            controller.refreshPlayer();
        }
    }

    @Override
    public void setPlaybackState(boolean myRes, boolean vis) {
        // Both flags are ignored; the member status icons are refreshed.
        messageHandler.updateStatusIcons();
    }

    @Override
    public boolean isRecording() {
        // Reports whether the whiteboard is open.
        return this.liveView.isWhiteboardOpen();
    }

    @Override
    public void hideAll() {
        LSLogUtils.dTwbTag("TX_WHITE_BOARD INIT", "TeaPublicView showRetryWhiteboard");
    }

    @Override
    public void clearBoard() {
        if (liveView != null) {
            liveView.stopQuiz();
        }
    }

    @Override
    public void stopRecording() {
        if (liveView != null) {
            liveView.handleDiceCommand(sessionController);
        }
    }

    @Override
    public void showDice(DiceArg arg) {
        if (liveView != null) {
            liveView.showDice(sessionController, arg);
        }
    }

    @Override
    public void setCallback(BooleanFinishListener listener) {
        LiveRoomController view = this.liveView;
        if (view == null) {
            return;
        }
        // The board lock is set with true and the teacher view is switched for the stage state.
        // Before the lecture starts, a started controller refreshes the board and the begin-class
        // view is hidden.
        view.setWhiteboardLocked(true);
        videoPanel.switchTeacherView(hasOnlineUser());
        if (!sessionController.isLectureStarted()) {
            if (view.isStarted()) {
                view.refreshWhiteboard();
            }
            view.beginClassView.setRootVisibility(View.INVISIBLE);
        }
    }

    private boolean hasOnlineUser() {
        return getCurrentUser() != null;
    }

    /**
     * The lecture's status changed; when it is over the frame closes the lecture.
     */
    @Override
    public void updateLectureStatus(eLectureStatus status, int studyCount) {
        if (liveView != null) {
            liveView.finishLecture(status, studyCount);
        }
    }

    @Override
    public void finishRoom() {
        if (liveView != null) {
            liveView.stopLiveSession();
        }
    }

    @Override
    public void showToast(String msg) {
        if (liveView != null) {
            // In replay the message goes to the helper; otherwise the quiz is shown and the
            // message is sent as a quiz message.
            if (sessionController.isReplay()) {
                liveView.showHelperMessage(sessionController, msg);
            } else {
                liveView.showQuiz(sessionController);
                liveView.sendQuizMessage(msg);
            }
        }
    }

    @Override
    public void stopTimer() {
        if (liveView != null) {
            liveView.showQuiz(sessionController);
        }
    }

    @Override
    public void showTipMessage(String tip) {
        // All remote views stop first. The teacher panel collapses unless the whiteboard is open.
        // The teacher view then becomes the local preview, and the teacher video is requested with
        // the tip.
        liveView.getStreamController().stopAllRemoteViews();
        if (!liveView.isWhiteboardOpen()) {
            videoPanel.collapseTeacherSilently();
        }
        liveView.endLecture();
        videoPanel.teacherView.setInvalid(liveContext.getLecture().teacher.txImUserId);
        videoPanel.teacherView.refreshView();
        sessionController.setLocalView(videoPanel.teacherView.getTxVideoView());
        liveView.requestTeacherVideo(videoPanel.teacherView, tip);
    }

    @Override
    public void setCountdown(int v) {
        if (liveView != null) {
            liveView.showKickDialog(v);
        }
    }

    @Override
    public void updateUserView(TrtcLiveRoom controller, WhiteboardManager whiteboard) {
        liveView.bindStream(controller, whiteboard);
    }

    @Override
    public void clearUsers() {
        sessionController.release();
    }

    @Override
    public void removeUser(String userId) {
        if (liveView != null) {
            liveView.showQuestion(sessionController, userId);
        }
    }

    @Override
    public void startLecture() {
        // Makes the doc control visible.
        this.liveView.roomLayout.whiteboardDocControlView.setVisibility(View.VISIBLE);
    }

    public void sendCommand(ChatMessage message, BooleanFinishListener listener) {
        this.messageHandler.bindData(message, listener);
    }

    @Override
    public void updateOnlineUsers(int time, List<SGalmeTecUser> users) {
        // Matches by txImUserId against the on-stage student. Each match sets the flower count, so
        // with duplicate entries the last one wins.
        if (getCurrentUser() != null) {
            for (SGalmeTecUser u : users) {
                if (getCurrentUser().txImUserId.equals(u.txImUserId)) {
                    videoPanel.stuWrapper.setFlower(u.lectureFlower, eLectureType.public_course);
                }
            }
        }
    }

    public void showOnlineUser(SGalmeTecUser user) {
        // Null users are ignored, and currentUser keeps its previous value.
        if (user == null) {
            return;
        }
        this.currentUser = user;
        videoPanel.showStudentView();
        videoPanel.stuWrapper.setUser(user, false);
        // Flowers are shown unless the student is the lecture's assistant; with no assistant they
        // are shown for any student.
        if (liveContext.getLecture().assistant == null || !user.txImUserId.equals(liveContext.getLecture().assistant.txImUserId)) {
            videoPanel.stuWrapper.setFlower(user.lectureFlower, eLectureType.public_course);
        }
        // Both the student wrapper and the link view are bound to the board, and the link view's
        // mic icon follows the host's audio.
        this.sessionController.getWhiteboard().bindVideoWrapper(videoPanel.stuWrapper);
        this.sessionController.getWhiteboard().bindVideoWrapper(videoPanel.teacherLinkView);
        videoPanel.teacherLinkView.setMicStatus(this.sessionController.getWhiteboard().isAudioOn(liveContext.getHostUser().txImUserId));
    }

    @Override
    public void onResume() {
        sessionController.resumeLive();
    }

    @Override
    public void onStop() {
        sessionController.pauseLive();
    }
}
