/*
 * Runs one live class screen. The constructor builds the room controller, the layout manager and
 * the drawing-authorization presenter from the given room state, wires their clicks and listeners,
 * and starts the presenter. Afterwards each room and lecture callback is forwarded to one of those
 * three objects. The constructor's order matters: the layout binds to the room controller, the
 * whiteboard binds to the teacher view before start(), and the toolbar and timer status are pushed
 * only after every listener is set. Mute reports from the whiteboard flow into silentMode, which
 * the silent-mode popup's result later reads.
 */
package app.live2;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.live.model.DiceArg;
import com.quanevan.service.live.model.TimerArg;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.course.eSilentType;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.view.LiveViewWrapper;
import com.quanevan.tyty.inst.ui.live.whiteboard.TEduBoardSubview;

import app.trtc.TrtcLiveRoom;

import callback.BooleanFinishListener;

import live.room.LiveLectureCallback;
import live.room.LiveRoomCallback;
import com.quanevan.service.social.model.course.eLectureStatus;
import live.room.LiveRoomController;

import app.galmetec.DrawAuthPresenter;

import app.live.room.LiveRoomState;

import live.stream.MicSwitchPopup;

import app.live.dialog.LiveUserInfoDialog;

import app.whiteboard.WhiteboardManager;

import app.util.ToastUtils;

import app.helper.TimeUtils;

import tracking.ClickTracker;

import java.util.List;

/**
 * Receives both room and lecture callbacks; the three final collaborators are created once in the
 * constructor and used for the screen's lifetime.
 */
public class LiveClassPresenter implements LiveRoomCallback ,LiveLectureCallback
{
    private final BaseActivity activity;
    private final LiveRoomController classroom;
    private final DrawAuthPresenter controller;
    private final LiveRoomState lessonInfo;
    private LiveUserInfoDialog userDialog;
    private final LiveLayoutManager liveViews;
    /**
     * Written only by setMuted and false until the board first reports; applySilentMode reads it
     * when silent mode is switched on.
     */
    private boolean silentMode;

    public LiveClassPresenter(BaseActivity activity, LiveRoomState lesson)
    {
        this.activity = activity;
        this.lessonInfo = lesson;
        // Created first because the layout manager binds to it and every later wiring call goes
        // through it.
        this.classroom = new LiveRoomController(activity, lesson);
        this.liveViews = new LiveLayoutManager();
        liveViews.bind(activity, classroom);
        // Sub-stream display is set once from whether the room state is ready when the screen is
        // built.
        liveViews.setSubStreamEnabled(lesson.isReady());
        liveViews.updateTeacher(lesson.getHostUser());
        // The presenter gets this object as its callback, so room events come back to the
        // overridden methods below.
        controller = new DrawAuthPresenter(activity, this, lesson);
        liveViews.teacherView.setTime("00:00:00", eLectureType.one_to_one_live);
        // The whiteboard starts bound to the teacher view; showMessage rebinds it to the student
        // view once a member is authorized.
        controller.getWhiteboard().bindWrapper(liveViews.teacherView);


        // Started only after the whiteboard has a view to draw into.
        controller.start();

        // 区域点击事件绑定
        liveViews.setWrapperClickListeners(liveViews.studentView, liveViews.studentPlaceholder, new LiveViewWrapper.WrapperClickListener() {
            @Override
            public void onToggleFullScreen(SGalmeTecUser user) {
                if(user == null) return;
                // 自己禁止全屏
                if (AppBootstrap.userSession.isCurrentUser(user)) {
                    return;
                }

                // Works as a toggle: leaving full screen restores the student view's main state
                // from where the layout currently places the student, while entering enlarges the
                // view's first child and marks it as on main.
                if (classroom.isFullScreen()) {
                    classroom.exitFullScreen();
                    liveViews.studentView.setOnMainState(liveViews.isStudentOnMain(), lesson.isReady());
                } else {
                    classroom.enterFullScreen(liveViews.studentView, liveViews.studentView.getChildAt(0));
                    liveViews.studentView.setOnMainState(true, lesson.isReady());
                }
            }

            @Override
            public void onUserInfoClick(SGalmeTecUser user) {
                showUserDialogFor(user);
            }
        });

        // Both student slots send five flowers through the presenter, and their result handlers
        // take no action.
        liveViews.studentView.setOnClickSendFlowerListener(user -> sendFlowerPrimary(user));
        liveViews.studentPlaceholder.setOnClickSendFlowerListener(user -> sendFlowerSecondary(user));

        // Each setup call hands the same presenter to the room controller, so settings, buttons,
        // leave menu and whiteboard host all act on one session.
        classroom.showSettingsFor(liveViews.teacherView, controller);
        classroom.bindRoomButtons(controller);
        classroom.setupLeaveMenu(controller);
        classroom.setupWhiteboardHost(controller, this);
        classroom.bindWhiteboardView(liveViews.boardImage);
        classroom.setMenuClickListener(view -> onBoardClick(view));
        classroom.showRollCall(controller.getImManager());
        // Whiteboard mute reports reach setMuted, which keeps silentMode current.
        classroom.setWhiteboardPageListener(createMuteListener());
        classroom.roomLayout.setBoardDocState(View.VISIBLE, 0);
        refreshToolbar();
        // A timer status with a null argument is sent once the wiring is complete.
        controller.sendTimerStatus(null);
        classroom.setChatClickListener(view -> onSilentButtonClick(view));
    }

    private void onBoardClick(View view) {
        ClickTracker.onClick(view);
        classroom.showMembersPopup(view, controller.getImManager(), controller.getRoomInfo());
    }

    private void onSilentButtonClick(View view) {
        ClickTracker.onClick(view);
        showSilentMenu(view);
    }

    /**
     * Maps the popup choice to on or off and sends it; local mute changes only after the request
     * reports back through applySilentMode.
     */
    private void onSilentModeChanged(boolean isSilent) {
        eSilentType mode = isSilent ? eSilentType.on : eSilentType.off;
        controller.setSilentMode(mode, (success) -> applySilentMode(isSilent, success));
    }

    private TEduBoardSubview.VideoStatusListener createMuteListener() {
        return (boolean mute) -> setMuted(mute);
    }


    /**
     * Turning silent on mutes locally only when the board already reported mute. Turning it off
     * always unmutes. The teacher switch is sent in both cases. A failed request changes nothing.
     */
    private void applySilentMode(boolean isSilent, boolean success) {
        if (!success) {
            return;
        }
        if (isSilent) {
            if (silentMode) {
                controller.setMuteLocal(true);
            }
        } else {
            controller.setMuteLocal(false);
        }
        // Only reached on success, and with either choice; the result handler takes no action.
        controller.setTeaSwitch(isSilent, (ok) -> onSilentResult(ok));
    }

    private static void onSilentResult(boolean ok) {
    }

    /**
     * Records the board's mute state first, then applies it locally only while the presenter is in
     * speaking state; otherwise the local side is forced unmuted. Example: mute true while
     * speaking mutes and shows the mute toast; mute true while not speaking keeps silentMode true
     * but unmutes locally.
     */
    private void setMuted(boolean mute) {
        silentMode = mute;
        if (controller.isSpeakingState()) {
            controller.setMuteLocal(mute);
            if (silentMode) {
                ToastUtils.showResToast(activity, R.string.message_live_mute_title);
            }
        } else {
            controller.setMuteLocal(false);
        }
    }

    /**
     * Null users are ignored. One dialog is created on first use with the lecture's class color
     * and reused; each call refreshes mic states, shows it, configures it for this user and
     * replaces the listener so its actions target this user.
     */
    private void showUserDialogFor(SGalmeTecUser user) {
        if(user == null) return;
        if (userDialog == null)
            userDialog = new LiveUserInfoDialog(activity, lessonInfo.getLecture().classColorType);

        userDialog.setUserMicStates(controller.getWhiteboard().getAudioStates());
        userDialog.show();
        // Interaction is enabled when the room state says the user is self or holds permission.
        userDialog.setInteractionMode(lessonInfo.isSelf(user.txImUserId) || lessonInfo.hasPermission(user.txImUserId));
        userDialog.setPlatformContainerVisible(lessonInfo.isReady());
        userDialog.showUser(user, false);
        userDialog.setMicVisible(false);
        userDialog.setPlatformVisible(false);
        userDialog.setActionListener(new LiveUserInfoDialog.LiveUserInfoListener() {

            @Override
            public void onPaintToggle() {
                // The log action depends on whether the user could draw before the click, while
                // the call itself removes the user from the presenter and then hides the dialog.
                boolean wasAllowed = user.drawEnable;
                String actionName = !wasAllowed ? "LIVE_AUTHORIZED_BRUSH" :
                        "LIVE_UNAUTHORIZED_BRUSH";
                LSLogUtils.dLiveTag("LS_CLICK", String.format(
                        "Time: %s, Click SetDrawEnable in dialog, Do: %s, TargetUser: %s, TeacherImId: %s",
                        TimeUtils.formatNowWithMillis(), actionName, user.txImUserId,
                        lessonInfo.getHostUser().txImUserId));
                controller.removeUser(user);
                userDialog.hide();
            }

            @Override
            public void onGiveFlower() {
                LSLogUtils.dLiveTag("LS_CLICK", String.format(
                        "Time: %s, Click GIVE_FLOWERS in dialog, TeacherImId: %s",
                        TimeUtils.formatNowWithMillis(), lessonInfo.getHostUser().txImUserId));
                // Sends five flowers; the dialog hides only on success, so a failure leaves it
                // open.
                controller.giveFlowers(user, 5, success -> onFlowersSent(success));
            }

            private void onFlowersSent(boolean success) {
                if (success) {
                    userDialog.hide();
                }
            }

            @Override
            public void onPlatformToggle() {
            }

            @Override
            public void onMicToggle() {

            }
        });
    }

    /**
     * Null users are skipped; the IM id goes through requireNotNull before the student view is
     * updated with the authorized flag set.
     */
    private void authorizeUser(SGalmeTecUser user) {
        if (user != null) {
            AppUtils.requireNotNull(user.txImUserId);
            liveViews.updateStudent(user, true);
        }
    }

    private void showSilentMenu(View view) {
        // Without lecture data no menu is shown.
        if (lessonInfo == null || lessonInfo.getLecture() == null) return;

        // The popup starts from the room's current silent mode; cancelling does nothing, and a
        // choice goes to onSilentModeChanged.
        MicSwitchPopup.showSpeaker(this.activity, lessonInfo.getRoom().silentMode, view, () -> onSilentCancel(), (isSilent)->onSilentModeChanged(isSilent));
    }

    private static void onSilentCancel() {
    }

    @Override
    public void showTipMessage(String message) {
        // Ends the lecture, invalidates and resets the teacher view, clears its remote video
        // through the presenter, then requests teacher video with the message.
        classroom.endLecture();
        liveViews.teacherView.setInvalid(lessonInfo.getLecture().teacher.txImUserId);
        liveViews.teacherView.reset();
        controller.setRemoteView(liveViews.teacherView.getTxVideoView(), false, 0, liveViews.getVideoProfile(), null);
        classroom.requestTeacherVideo(liveViews.teacherView, message);
        // The student moves to the big slot only while the whiteboard is closed; with it open the
        // layout is left as is.
        if (!classroom.isWhiteboardOpen()) {
            liveViews.moveStudentToBig();
        }
    }

    @Override
    public void setCountdown(int time) {
        if (classroom != null)
            classroom.showKickDialog(time);
    }

    @Override
    public void showMessage(String userId, boolean showMessage) {
        SGalmeTecUser user = controller.getOnlineUser(userId);
        // Only online users with the group member role are handled; unknown ids and other roles
        // are ignored.
        if (user != null && user.role == eGroupRole.groupMember) {
            // Drawing is enabled on the user object held by the presenter, then the student view
            // is updated and the whiteboard is rebound to it.
            user.drawEnable = true;
            authorizeUser(user);
            controller.getWhiteboard().bindWrapper(liveViews.studentView);
        }
    }

    @Override
    public void hideAll() {
        LSLogUtils.dTwbTag("TX_WHITE_BOARD INIT","TeaO2OView showRetryWhiteboard");
    }

    @Override
    public void clearBoard() {
        if (classroom != null)
            classroom.stopQuiz();
    }

    @Override
    public void stopRecording() {
        if (classroom != null)
            classroom.handleDiceCommand(controller);
    }

    @Override
    public void onMessageReceived(String senderId) {
        // The whiteboard drops the sender first; student views are restored only if the sender is
        // still in the online list.
        controller.getWhiteboard().onUserRemoved(senderId);
        if(controller.getOnlineUser(senderId)!= null){
            liveViews.restoreStudents();
        }
    }

    @Override
    public void showDice(DiceArg diceArg) {
        if (classroom != null)
            classroom.showDice(controller, diceArg);
    }
    @Override
    public void removeUser(String txImUserId) {
        if (classroom != null)
            classroom.showQuestion(controller, txImUserId);
    }

    @Override
    public void setBoardListener(TEduBoardSubview.BoardStateListener callback) {
        if (classroom != null)
            classroom.setWhiteboardListener(callback);
    }

    @Override
    public void updateOnlineUsers(int onLineNum,List<SGalmeTecUser> list) {
        if(list==null) return;
        // Every user's flower count is written to both student slots, so the last user in the list
        // decides what shows. Example: a list of A with 3 and B with 7 leaves both slots at 7.
        for (SGalmeTecUser user:list) {
            liveViews.studentView.setFlower(user.lectureFlower, eLectureType.one_to_one_live);
            liveViews.studentPlaceholder.setFlower(user.lectureFlower, eLectureType.one_to_one_live);
        }
    }

    @Override
    public void onDestroy() {
        // Clears the popup's shared static reference when the screen is destroyed.
        if(MicSwitchPopup.instance != null)
        {
            MicSwitchPopup.instance = null;
        }
    }

    @Override
    public void setPlaybackState(boolean playStatePlaying, boolean lastStateStopped) {

    }

    @Override
    public void startLecture() {

    }


    @Override
    public void clearStage() {
        if (classroom == null) return;
        // Resets the whiteboard; before the lecture starts the begin-class view is shown, after it
        // starts the student moves to the big slot.
        classroom.resetWhiteboard();
        if (!controller.isLectureStarted()) {
            classroom.beginClassView.setRootVisibility(View.VISIBLE);
        } else {
            liveViews.moveStudentToBig();
        }
    }

    @Override
    public void hideStage() {
        if (classroom.isFullScreen()) {
            classroom.exitFullScreen();
        }
    }

    @Override
    public void resetRoom() {
        classroom.runWhiteboardCallback(null);
    }

    @Override
    public void resetDice() {
        classroom.startLecture(controller);
    }

    @Override
    public void hideDice() {
        classroom.showWhiteboardTools();
    }

    @Override
    public void showTimer(TimerArg timer) {
        if (classroom != null)
            classroom.showTimer(controller, timer);
    }

    @Override
    public void hideTimer() {
        if (classroom != null) {
            classroom.syncMicState();
            classroom.refreshPlayer();
        }
    }

    @Override
    public void pauseRoom() {
        if(classroom!= null){
            classroom.handleTimerCommand(controller);
        }
    }

    @Override
    public void clearUsers() {
        controller.release();
    }

    @Override
    public void setCallback(BooleanFinishListener listener) {
        if(classroom == null)return;
        // Locks the whiteboard and shrinks the student view in every case.
        classroom.setWhiteboardLocked(true);
        liveViews.moveStudentToSmall();

        // Before the lecture starts, the whiteboard is refreshed only if the room controller
        // reports started, and the begin-class view is hidden either way.
        if (!controller.isLectureStarted()) {
            if(classroom.isStarted()){
                classroom.refreshWhiteboard();
            }
            classroom.beginClassView.setRootVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateUserView(TrtcLiveRoom txRoom, WhiteboardManager whiteboard) {
        classroom.bindStream(txRoom, whiteboard);
    }

    /**
     * The lecture's status changed; when it is over the frame closes the lecture.
     */
    @Override
    public void updateLectureStatus(eLectureStatus status, int studyCount) {
        if (classroom != null) {
            classroom.finishLecture(status, studyCount);
        }
    }

    @Override
    public void finishRoom() {
        if(classroom != null)
        classroom.stopLiveSession();
    }

    @Override
    public void showToast(String message) {
        if(classroom != null) {
            // In replay the message goes to the helper display; live, the quiz is shown and the
            // message is sent as a quiz message.
            if(controller.isReplay()){
                classroom.showHelperMessage(controller,message);
            }else{
                classroom.showQuiz(controller);
                classroom.sendQuizMessage(message);
            }
        }
    }

    @Override
    public boolean isRecording() {
        // The answer is the whiteboard's open state.
        return classroom.isWhiteboardOpen();
    }

    @Override
    public void stopTimer() {
        if(classroom!= null){
            classroom.showQuiz(controller);
        }
    }

    /**
     * Rebinds the message UI to the presenter's current IM manager and room info; the constructor
     * calls it once after wiring.
     */
    public void refreshToolbar() {
        classroom.bindMessages(controller.getImManager(), controller.getRoomInfo());
    }

    @Override
    public void onResume(){
        // Lifecycle is forwarded to the presenter: resume here, pause in onStop.
        controller.resumeLive();
    }

    @Override
    public void onStop(){
        controller.pauseLive();
    }

    private void sendFlowerPrimary(SGalmeTecUser user) {
        controller.giveFlowers(user, 5, success -> onFlowerSentDone(success));
    }

    private static void onFlowerSentDone(boolean success) {
    }

    private void sendFlowerSecondary(SGalmeTecUser user) {
        controller.giveFlowers(user, 5, success -> onFlowerSentSecondary(success));
    }

    private static void onFlowerSentSecondary(boolean success) {
    }
}
