/*
 * Student-side presenter for a live lecture. The constructor builds a LiveRoomController, a
 * member-list presenter, a LiveVideoLayout and a SytaToBasePresenter session controller, then
 * wires buttons and listeners between them. The session controller calls back through the
 * LiveRoomCallback, LiveRoomListener and ShareCallback methods, which route work to the controller
 * and the video layout. The shared state is currentUser, the user linked on stage. isSelfOnline
 * compares it with the signed-in user, and that choice decides between the local publishing paths
 * (stopScreenShareLive, setScreenShareEnabled) and the remote playback paths (pauseScreenShare,
 * startPlay).
 */
package app.live.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import app.sytato.SytaToBasePresenter;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.ilive.bean.msg.IIMMessage;
import com.quanevan.service.live.model.DiceArg;
import com.quanevan.service.live.model.TimerArg;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.view.LiveViewWrapper;
import com.quanevan.tyty.inst.ui.live.whiteboard.TEduBoardSubview;

import app.trtc.TrtcLiveRoom;
import com.tencent.trtc.TRTCCloudDef;

import java.util.List;

import app.classroom.online.BaseLivePresenter;
import app.classroom.online.ChatMessage;
import app.classroom.online.LiveMemberListPresenter;
import app.im.callback.IMMessageCallback;
import app.live.dialog.LiveImSendDialog;
import app.live.room.LiveRoomState;
import tracking.ClickTracker;
import app.whiteboard.WhiteboardManager;
import callback.BooleanFinishListener;
import live.room.LiveRoomController;
import live.room.LiveRoomCallback;
import live.room.LiveRoomListener;

public class StudentLivePresenter2 implements LiveRoomCallback, LiveRoomListener, ShareCallback {
    protected LiveRoomState liveContext;
    protected LiveRoomController liveView;
    protected LiveVideoLayout videoPanel;
    protected BaseLivePresenter messageHandler;
    private BaseActivity activity;
    protected SytaToBasePresenter sessionController;
    /**
     * User linked on stage. showOnlineUser sets it and resetOnlineUser clears it; null means
     * nobody is on stage.
     */
    protected SGalmeTecUser currentUser;
    /**
     * Last value given to applyMuteState by the whiteboard video status listener; both isMicOn and
     * isMuted return it.
     */
    private boolean muted;

    public StudentLivePresenter2() {
    }

    /**
     * Fed by the count callback given to LiveMemberListPresenter in the constructor.
     */
    private void onMembersChanged(int count) {
        liveView.setMembersIcon(count);
    }

    private void showColorDialog(View anchor) {
        ClickTracker.onClick(anchor);
        // The dialog is themed with the lecture's classColorType, and its send listener hands text
        // and callback to sendChatMessage.
        LiveImSendDialog dialog = new LiveImSendDialog(activity, liveContext.getLecture().classColorType);
        dialog.setSendListener((text, callback) -> sendChatMessage(text, callback));
        dialog.show();
    }

    private void onToolClick(View v) {
        ClickTracker.onClick(v);
        // A doc-tool tap is tracked and then the hand state is synced through the session
        // controller.
        sessionController.syncHandState();
    }

    private void sendChatMessage(String text, LiveImSendDialog.SendCallback callback) {
        // Text goes out through the session controller's IM manager; the success and error
        // handlers here both have empty bodies.
        sessionController.getImManager().sendTextMessage(text, new IMMessageCallback() {
            @Override
            public void onMessage(IIMMessage msg) {
            }

            @Override
            public void onError(int errorCode, String desc) {
            }
        });
    }

    /**
     * Order matters: liveView and videoPanel are created and bound before initSession runs, and
     * every call from the exit dialog onward reads sessionController, which stays null until
     * initSession assigns it.
     */
    public StudentLivePresenter2(BaseActivity act, LiveRoomState state) {
        activity = act;
        liveContext = state;
        liveView = new LiveRoomController(activity, liveContext);
        messageHandler = new LiveMemberListPresenter(activity, liveContext, count -> onMembersChanged(count));
        videoPanel = new LiveVideoLayout();
        videoPanel.bind(act, liveView, liveContext);
        // The room's speak and hand flags are applied before any user is shown.
        applyPermissions();
        // Starting layout: the host is shown as the online user, the others are marked as left,
        // and the teacher panel is collapsed.
        videoPanel.updateOnlineUser(liveContext.getHostUser());
        videoPanel.markUsersLeft();
        videoPanel.collapseTeacherSilently();
        initSession(act);

        liveView.showExitDialog(sessionController);

        liveView.showSettingsFor(videoPanel.teacherView, sessionController);
        liveView.bindQuestionButton(messageHandler);
        liveView.bindWhiteboardView(videoPanel.whiteBoardImage);
        liveView.setMenuClickListener(v -> showColorDialog(v));

        liveView.bindRoomButtons(sessionController);
        // Screen-share clicks are bound on both the teacher view and the student wrapper.
        liveView.bindScreenShareClick(videoPanel.teacherView);
        liveView.bindScreenShareClick(videoPanel.stuWrapper);

        // Tapping the linked video toggles it in and out of full screen
        videoPanel.teacherLinkView.setWrapperOnClickListener(new LiveViewWrapper.WrapperClickListener() {
            @Override
            public void onClick(SGalmeTecUser userData) {
                // Tapping one's own video does nothing.
                if (AppBootstrap.userSession.isSameUser(userData)) {
                    return;
                }
                if (liveView.isFullScreen()) {
                    View fullParent = liveView.getFullScreenParent();
                    // When the full-screen parent is not the teacher room, the member's video is
                    // played back into the link view's surface before full screen is left.
                    if (fullParent != videoPanel.teacherRoom) {
                        liveView.playMemberVideo(userData.txImUserId, videoPanel.teacherLinkView.getTxVideoView());
                    }
                    liveView.exitFullScreen();
                } else {
                    // Not yet full screen: the remote stream is started on the link view's
                    // surface, and that view's first child is moved to full screen.
                    liveView.startRemoteStream(userData.txImUserId, videoPanel.teacherLinkView.getTxVideoView());
                    liveView.enterFullScreen(videoPanel.teacherLinkView, videoPanel.teacherLinkView.getChildAt(0));
                }
            }

            @Override
            public void onLongClick(SGalmeTecUser userData) {
            }
        });

        videoPanel.setDocClickListener(v -> onToolClick(v));
        sessionController.sendTimerStatus(null);
        // The mute listener is installed only while the lecture has not ended, so through this
        // listener applyMuteState is reached only for a running lecture.
        if (!liveContext.isLectureEnded()) {
            liveView.setWhiteboardPageListener(createBoardListener());
        }
    }

    private void onStreamChanged(boolean isConnected) {
        // The connection flag is ignored: any state change reported to this listener makes the
        // stream controller exit the room with a null callback.
        liveView.getStreamController().exitRoom(null);
    }

    public void startLecture() {
    }

    @Override
    public boolean isMicOn() {
        return muted;
    }

    @Override
    public void resetState() {
    }

    private TEduBoardSubview.VideoStatusListener createBoardListener() {
        // The listener's boolean goes straight to applyMuteState.
        return v -> applyMuteState(v);
    }

    /**
     * Stores the reported state, but applies it to the mic only while SytaTo is on; otherwise the
     * mic is unmuted. Example: a report of true with SytaTo off stores muted=true yet calls
     * applyMicMute(false).
     */
    private void applyMuteState(boolean muted) {
        this.muted = muted;
        if (this.sessionController.isSytaToOn()) {
            applyMicMute(muted);
        } else {
            applyMicMute(false);
        }
    }

    public void onCleanup() {
    }

    /**
     * Does nothing when nobody is on stage. Clears the stage user's board state, leaves full
     * screen, then stops the local preview and goes back to the audience role; the teacher's view
     * record is dropped, so the teacher's stream is pulled again on the main view.
     * currentUser is cleared near the end, so isSelfOnline() stays true until then.
     */
    private void resetOnlineUser() {
        if (this.currentUser == null) {
            return;
        }
        sessionController.setStartSytaTo(false);
        sessionController.getWhiteboard().onUserRemoved(this.liveView.teacher.txImUserId);
        this.liveView.exitFullScreen();
        this.liveView.getStreamController().stopLocalPreview();
        this.liveView.getStreamController().switchRole2(TRTCCloudDef.TRTCRoleAudience, null);
        // While still in the room, a state listener is installed whose callback exits the room
        // through onStreamChanged.
        if (this.liveView.getStreamController().isInRoom()) {
            this.liveView.getStreamController().setStateListener(connected -> onStreamChanged(connected));
        }
        this.liveView.getStreamController().forgetRemoteView(this.liveView.teacher.txImUserId);
        this.currentUser = null;
        videoPanel.resetMainView();
    }

    /**
     * Tears playback down in one of two ways. A student on stage is taken off stage and, when the
     * room has a sub stream, its live screen share is stopped. A viewer instead stops main
     * playback and the screen-share player. isSelfOnline is read before resetOnlineUser clears
     * currentUser, so the branch reflects the state on entry.
     */
    private void updateStreamState() {
        if (isSelfOnline()) {
            resetOnlineUser();
            boolean needStop = liveContext.getRoom().hasSubStream;
            if (needStop) {
                videoPanel.stopScreenShareLive();
            }
        } else {
            videoPanel.stopMainPlay();
            boolean needStop = liveContext.getRoom().hasSubStream;
            if (needStop) {
                videoPanel.stopScreenShare();
            }
        }
    }

    @Override
    public void showTipMessage(String tip) {
        // Doc button 0 gets the hand icon matching hasHand and is enabled only when hasHand is
        // true.
        videoPanel.setDocImageState(0, liveContext.getRoom().hasHand ? R.drawable.btn_live_raise_hand_n : R.drawable.btn_live_raise_hand_disabled, liveContext.getRoom().hasHand);
        // The teacher panel collapses only when neither the whiteboard nor chat is open.
        if (!liveView.isWhiteboardOpen() && !liveContext.isChatEnabled()) {
            videoPanel.collapseTeacherSilently();
        }
        liveView.endLecture();
        // After the lecture view ends, the teacher view plays the room's pull URL on the main
        // stream.
        videoPanel.playStream(videoPanel.teacherView, videoPanel.mainStream, liveContext.getRoom().pullUrl);
    }

    @Override
    public void setCountdown(int seconds) {
        // Nothing happens without a controller; otherwise the kick dialog shows the seconds and
        // the streams are torn down through updateStreamState.
        LiveRoomController view = this.liveView;
        if (view != null) {
            view.showKickDialog(seconds);
            updateStreamState();
        }
    }

    @Override
    public void showMessage(String msg, boolean flag) {
        // Acts only when the id is the lecture teacher's. The online user is refreshed from the
        // session controller, the main stream restarts from the pull URL, and a student who is on
        // stage is taken down through stopShare.
        if (msg != null && msg.equals(this.liveContext.getLecture().teacher.txImUserId)) {
            videoPanel.updateOnlineUser(this.sessionController.getOnlineUser(msg));
            videoPanel.playStream(videoPanel.teacherView, videoPanel.mainStream, liveContext.getRoom().pullUrl);
            if (isSelfOnline()) {
                stopShare();
            }
        }
    }

    @Override
    public void hideAll() {
        // When this user is on stage, the share it publishes is stopped and board screen sharing
        // is turned off; for anyone else the remote share player is only paused. Both share views
        // are hidden after either path.
        if (AppBootstrap.userSession.isSameUser(getOnlineUser())) {
            videoPanel.stopScreenShareLive();
            sessionController.getWhiteboard().setScreenShareEnabled(false);
        } else {
            videoPanel.pauseScreenShare();
        }
        this.liveView.screenShareView.setVisibility(View.INVISIBLE);
        videoPanel.screenShareDelayView.setVisibility(View.INVISIBLE);
        videoPanel.switchTeacherView(isSelfOnline());
        liveView.resetWhiteboardView();
    }

    @Override
    public void clearBoard() {
        LiveRoomController view = this.liveView;
        if (view != null) {
            view.stopLiveHelper();
        }
    }

    @Override
    public void stopShare() {
        // The doc control is disabled even when nobody is on stage.
        liveView.roomLayout.whiteboardDocControlView.setEnabled(false);
        if (this.currentUser == null) {
            return;
        }
        // drawAuthorized is read before resetOnlineUser clears currentUser; it is then passed back
        // to setAuthorized for this user unless the view is in assistant mode.
        boolean drawAuthorized = this.currentUser.drawAuthorized;
        resetOnlineUser();
        videoPanel.resumeMainPlay();
        boolean needStop = liveContext.getRoom().hasSubStream;
        // With a sub stream, the live share is stopped and then the share player is resumed.
        if (needStop) {
            videoPanel.stopScreenShareLive();
            videoPanel.resumeScreenShare();
        }
        if (!liveView.isAssistant()) {
            sessionController.setAuthorized(AppBootstrap.userSession.profile.txImUserId, drawAuthorized, false);
        }
    }

    @Override
    public void stopRecording() {
        LiveRoomController view = this.liveView;
        if (view != null) {
            view.handleDiceCommand(null);
        }
    }

    public void refreshVideo() {
        videoPanel.scrollChatToBottom();
    }

    public boolean isMuted() {
        return muted;
    }

    @Override
    public void setStatusText(boolean status, String text) {
        sessionController.showMessage(text);
    }

    @Override
    public void resetRoom() {
    }

    public SGalmeTecUser getOnlineUser() {
        return currentUser;
    }

    public void sendCommand(ChatMessage message, BooleanFinishListener listener) {
        messageHandler.bindData(message, listener);
    }

    public boolean isSelfOnline() {
        // True only when someone is on stage and that user is the signed-in one, so a null
        // currentUser is treated as not on stage by the checks in this class.
        return AppBootstrap.userSession.isSameUser(getOnlineUser());
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void setBoardListener(TEduBoardSubview.BoardStateListener listener) {
        liveView.setWhiteboardListener(listener);
    }

    public void onReady() {
    }

    public void bindChatAdapter(BaseAdapter adapter) {
        videoPanel.setChatAdapter(adapter);
    }

    @Override
    public void hideDice() {
    }

    @Override
    public void updateUserView(TrtcLiveRoom controller, WhiteboardManager whiteboard) {
        liveView.bindStream(controller, whiteboard);
    }

    @Override
    public void resetDice() {
        videoPanel.expandTeacherSilently();
        liveView.startLecture(sessionController);
    }

    @Override
    public void updateOnlineUsers(int time, List<SGalmeTecUser> users) {
        // Only a student who is on stage updates flowers, taken from its own entry in the list.
        // The loop does not stop at a match, so with duplicate entries the last one's value is
        // kept.
        if (isSelfOnline()) {
            for (SGalmeTecUser u : users) {
                if (AppBootstrap.userSession.isSameUser(u)) {
                    videoPanel.stuWrapper.setFlower(u.lectureFlower, eLectureType.public_course);
                }
            }
        }
    }

    @Override
    public void clearStage() {
        LiveRoomController view = this.liveView;
        if (view == null) {
            return;
        }
        view.resetWhiteboard();
        this.liveView.setWhiteboardEnabled(false);
        // The whiteboard is reset and disabled, then the teacher view is restored for the current
        // stage state.
        videoPanel.restoreTeacherView(isSelfOnline());
    }

    @Override
    public void hideStage() {
        if (this.liveView.isFullScreen()) {
            this.liveView.exitFullScreen();
        }
    }

    @Override
    public void onResume() {
        sessionController.resumeLive();
    }

    @Override
    public void onStop() {
        sessionController.pauseLive();
    }

    @Override
    public void showTimer(TimerArg arg) {
        LiveRoomController view = this.liveView;
        if (view != null) {
            view.showTimer(null, arg);
        }
    }

    @Override
    public void hideTimer() {
        LiveRoomController view = this.liveView;
        if (view != null) {
            view.refreshPlayer();
        }
    }

    @Override
    public void setHandRaised(boolean isRaise) {
        LiveRoomController view = this.liveView;
        if (view != null) {
            view.setWhiteboardVisible(isRaise);
        }
    }

    @Override
    public void pauseRoom() {
        LiveRoomController view = this.liveView;
        if (view != null) {
            view.handleTimerCommand(null);
        }
    }

    @Override
    public void setMicEnabled(boolean enabled) {
        liveView.setAudioEnabled(enabled);
    }

    @Override
    public void setCallback(BooleanFinishListener listener) {
        if (AppBootstrap.userSession.isSameUser(getOnlineUser())) {
            videoPanel.stopScreenShareLive();
            sessionController.getWhiteboard().setScreenShareEnabled(false);
        } else {
            videoPanel.pauseScreenShare();
        }
        this.liveView.screenShareView.setVisibility(View.INVISIBLE);
        videoPanel.screenShareDelayView.setVisibility(View.INVISIBLE);
        videoPanel.switchTeacherView(isSelfOnline());
        // The lock flag passed on is true when the student's online record has drawEnable or the
        // view is in assistant mode; a missing record counts as no draw right.
        SGalmeTecUser student = sessionController.getOnlineUser(AppBootstrap.userSession.profile.txImUserId);
        boolean canDraw = student != null && student.drawEnable;
        this.liveView.setWhiteboardLocked(canDraw || liveView.isAssistant());
    }

    @Override
    public void finishRoom() {
        LiveRoomController view = this.liveView;
        if (view != null) {
            view.stopLiveSession();
        }
    }

    @Override
    public void showToast(String msg) {
        LiveRoomController view = this.liveView;
        if (view != null) {
            view.showHelperMessage(sessionController, msg);
        }
    }

    @Override
    public void stopTimer() {
        LiveRoomController view = this.liveView;
        if (view != null) {
            view.startHelper(sessionController);
        } else {
            LSLogUtils.dTim("学员收到 LIVE_RESPONDER_START 消息,mLiveViewHelper = null!");
        }
    }

    /**
     * Creates and starts the session controller with this presenter as its callback. It needs
     * liveView to exist, because it hands screenShareView to the whiteboard and the IM manager to
     * the answer card.
     */
    public void initSession(BaseActivity act) {
        this.sessionController = new SytaToBasePresenter(act, this, liveContext);
        this.sessionController.start();
        this.sessionController.getWhiteboard().setSharedScreenWrapper(this.liveView.screenShareView);
        this.liveView.showAnswerCard(this.sessionController.getImManager());
    }

    /**
     * Mutes both the main stream player and the local publish through the session controller.
     */
    public void applyMicMute(boolean muted) {
        videoPanel.mainStream.setMute(muted);
        this.sessionController.setMuteLocal(muted);
    }

    protected void applyPermissions() {
        setMicEnabled(liveContext.getRoom().hasSpeak);
        setVideoEnabled(liveContext.getRoom().hasHand);
    }

    @Override
    public void updateLectureStatus(eLectureStatus status, int extra) {
        LiveRoomController view = this.liveView;
        if (view != null) {
            view.finishLecture(status, extra);
            view.handleTimerCommand(null);
            view.handleDiceCommand(null);
        }
    }

    @Override
    public void setVideoEnabled(boolean enabled) {
        // true shows the _n hand icon and enables the button; false shows the disabled icon and
        // disables it.
        videoPanel.setDocImageState(-1, enabled ? R.drawable.btn_live_raise_hand_n : R.drawable.btn_live_raise_hand_disabled, enabled);
    }

    @Override
    public void setShareEnabled(boolean enabled) {
        // true shows the _s icon and false the _n icon; the button stays enabled either way.
        videoPanel.setDocImageState(-1, enabled ? R.drawable.btn_live_raise_hand_s : R.drawable.btn_live_raise_hand_n, true);
    }

    @Override
    public void endRollCall() {
        LiveRoomController view = this.liveView;
        if (view != null) {
            view.stopRollCall();
        }
    }

    @Override
    public void refreshView() {
        LiveRoomController view = this.liveView;
        if (view != null) {
            view.clearWhiteboard();
        }
    }

    @Override
    public void removeUser(String userId) {
        LiveRoomController view = this.liveView;
        if (view != null) {
            view.showQuestion(sessionController, userId);
        }
    }

    @Override
    public void onMessageReceived(String userId) {
        // Empty ids and non-teacher ids are ignored. For the teacher, other users are marked as
        // left, and a student who is on stage has its mic turned off and the doc button set to the
        // _s icon.
        if (!TextUtils.isEmpty(userId) && userId.equals(this.liveContext.getLecture().teacher.txImUserId)) {
            videoPanel.markUsersLeft();
            if (isSelfOnline()) {
                sessionController.setMicEnabled(false);
                setShareEnabled(true);
            }
        }
    }

    @Override
    public void showDice(DiceArg arg) {
        LiveRoomController view = this.liveView;
        if (view != null) {
            view.showDice(null, arg);
        }
    }

    @Override
    public void clearUsers() {
        // Streams are torn down before the session controller is released, because
        // updateStreamState calls into it.
        updateStreamState();
        this.sessionController.release();
    }

    public void showOnlineUser(SGalmeTecUser user) {
        this.liveView.roomLayout.whiteboardDocControlView.setEnabled(true);
        // With the whiteboard open and outside assistant mode, draw authorization for this user is
        // set to whether the shown user is this user.
        if (this.liveView.isWhiteboardOpen() && !liveView.isAssistant()) {
            this.sessionController.setAuthorized(AppBootstrap.userSession.profile.txImUserId, AppBootstrap.userSession.isSameUser(user), false);
        }
        // The doc button is disabled while someone is on stage; its icon still follows hasHand.
        videoPanel.setDocImageState(-1, liveContext.getRoom().hasHand ? R.drawable.btn_live_raise_hand_n : R.drawable.btn_live_raise_hand_disabled, false);
        // currentUser must be set before setAudioMuted below, which calls isSelfOnline.
        this.currentUser = user;
        videoPanel.showStudentView();
        // The student wrapper is labelled with the teacher or assistant from the session
        // controller, not with the user passed in.
        videoPanel.stuWrapper.setUser(this.sessionController.getTeacherOrAssistant(), false);
        // Flowers are shown unless the user is the lecture's assistant; with no assistant they are
        // shown for any user.
        if (this.liveContext.getLecture().assistant == null || !user.txImUserId.equals(this.liveContext.getLecture().assistant.txImUserId)) {
            videoPanel.stuWrapper.setFlower(user.lectureFlower, eLectureType.public_course);
        }
        videoPanel.stuWrapper.refreshView();
        // Main playback pauses, and the student wrapper's surface becomes the session controller's
        // local view.
        videoPanel.pauseMainPlay();
        this.sessionController.setLocalView(videoPanel.stuWrapper.getTxVideoView());
        videoPanel.teacherLinkView.setVisibility(View.VISIBLE);
        videoPanel.teacherView.setVisibility(View.INVISIBLE);
        this.sessionController.getWhiteboard().bindVideoWrapper(videoPanel.teacherLinkView);
        // If the room already carries a sub stream, the screen-share path of setAudioMuted(true)
        // is started at once.
        boolean needMute = liveContext.getRoom().hasSubStream;
        if (needMute) {
            setAudioMuted(true);
        }
    }

    @Override
    public void setAudioMuted(boolean muted) {
        // true starts showing the shared screen: the user on stage publishes its own share and
        // shows the local share view, while anyone else plays screenPullUrl into the delay view,
        // muted. false undoes this with the same split as hideAll.
        if (muted) {
            liveView.resetWhiteboard();
            if (AppBootstrap.userSession.isSameUser(getOnlineUser())) {
                videoPanel.startScreenShare(this.sessionController);
                sessionController.getWhiteboard().setScreenShareEnabled(true);
                this.liveView.screenShareView.setVisibility(View.VISIBLE);
                videoPanel.screenShareDelayView.setVisibility(View.GONE);
            } else {
                videoPanel.startPlay(true, videoPanel.screenShareDelayView, videoPanel.screenShareStream, liveContext.getRoom().screenPullUrl);
                videoPanel.muteScreenShare();
                this.liveView.screenShareView.setVisibility(View.GONE);
                videoPanel.screenShareDelayView.setVisibility(View.VISIBLE);
            }
            videoPanel.switchTeacherView(isSelfOnline());
        } else {
            if (AppBootstrap.userSession.isSameUser(getOnlineUser())) {
                videoPanel.stopScreenShareLive();
                sessionController.getWhiteboard().setScreenShareEnabled(false);
            } else {
                videoPanel.pauseScreenShare();
            }
            this.liveView.screenShareView.setVisibility(View.INVISIBLE);
            videoPanel.screenShareDelayView.setVisibility(View.INVISIBLE);
            // The teacher view is restored only while the whiteboard is closed.
            if (!isRecording()) {
                videoPanel.restoreTeacherView(isSelfOnline());
            }
        }
    }

    @Override
    public boolean isRecording() {
        return this.liveView.isWhiteboardOpen();
    }
}
