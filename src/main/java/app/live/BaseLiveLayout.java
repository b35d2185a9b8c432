package app.live;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.live.model.DiceArg;
import com.quanevan.service.live.model.TimerArg;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.view.LiveViewWrapper;
import com.quanevan.tyty.inst.ui.live.whiteboard.TEduBoardSubview;

import java.util.List;

import app.classroom.online.ChatMessage;
import app.live.control.LiveRoomSession;
import app.live.o2m.LiveO2MoreStuController;
import app.live.room.LiveRoomState;
import app.trtc.TrtcLiveRoom;
import app.util.ToastUtils;
import app.whiteboard.WhiteboardManager;
import callback.BooleanFinishListener;
import chat.ChatMessageAdapter;
import live.room.LiveRoomController;
import live.room.LiveRoomListener;
import live.stream.LiveStreamManager;

/**
 * The student's screen of a one-to-many live lecture: the room frame (liveView), the users'
 * video tiles and chat (carousel) and the room presenter (liveRoom) that feeds them. The
 * constructor builds liveView and carousel, then initLiveManager makes and starts liveRoom and
 * initDefaultState sets the first look, so subclasses may use all three once super returns.
 */
public class BaseLiveLayout implements LiveRoomListener {

    protected final BaseActivity activity;
    protected final LiveRoomState lesson;
    protected final LiveRoomController<?> liveView;
    protected final LiveUsersLayout carousel;
    protected LiveO2MoreStuController<? extends BaseLiveLayout> liveRoom;

    private boolean micOn;

    public BaseLiveLayout(BaseActivity activity, LiveRoomState lesson) {
        this.activity = activity;
        this.lesson = lesson;
        this.liveView = new LiveRoomController<>(activity, lesson);
        this.carousel = new LiveUsersLayout(activity, lesson, liveView);
        initLiveManager();
        initDefaultState();
        carousel.setHandClickListener(v -> liveRoom.syncHandState());
        if (!lesson.isLectureEnded()) {
            liveView.setWhiteboardPageListener(createMicListener());
        }
    }

    /**
     * Makes the room presenter and starts it; the carousel follows its members and streams.
     */
    protected void initLiveManager() {
        LiveO2MoreStuController<BaseLiveLayout> room = new LiveO2MoreStuController<>(activity, this, lesson);
        liveRoom = room;
        carousel.carouselHelper.setManager(room.getManager());
        room.start();
        carousel.carouselHelper.setWhiteboard(room.getWhiteboard());
        liveView.showAnswerCard(room.getImManager());
    }

    /**
     * Before the lecture starts the hand button shows the room's hand permission.
     */
    protected void initDefaultState() {
        setVideoEnabled(lesson.getRoom() != null && lesson.getRoom().hasHand);
        setMicEnabled(lesson.getRoom() != null && lesson.getRoom().hasSpeak);
    }

    /**
     * The listener of the whiteboard's video: while a board video plays the local mic is closed.
     */
    protected TEduBoardSubview.VideoStatusListener createMicListener() {
        return playing -> liveRoom.setMuteLocal(playing || !micOn);
    }

    /**
     * Opens or locks the whiteboard for this user.
     */
    protected void updateDrawPermission(boolean authorized, boolean activateModeIfNeeded) {
        liveView.setWhiteboardLocked(authorized);
        if (authorized && activateModeIfNeeded && !liveView.isWhiteboardOpen()) {
            liveView.setWhiteboardVisible(true);
        }
    }

    /** This user's own member record, once the members are loaded. */
    public SGalmeTecUser getLocalUser() {
        return liveRoom != null ? liveRoom.getManager().getSelfUser() : null;
    }

    // ------------------------------------------------------------------ the presenter's calls

    public void bindAdapter(ChatMessageAdapter adapter) {
        carousel.setChatAdapter(adapter);
    }

    /** New chat lines: the chat list follows the last one. */
    public void clearCarousel() {
        carousel.scrollChatToBottom();
    }

    /** The member went on stage. */
    public void focusUser(String userId) {
        carousel.putUserOnScreen(userId, false);
    }

    public boolean isOnCarousel(String userId) {
        return carousel.isUserInTopList(userId);
    }

    public boolean isUserOnStage(SGalmeTecUser user) {
        return user != null && (carousel.isPlatformUser(user.txImUserId) || carousel.isBigUser(user.txImUserId));
    }

    /**
     * The seat list arrived: the users in it get their tiles, the others waiting (pendingIds) are
     * shown once they are loaded.
     */
    public void refreshOnlineUsers(List<String> pendingIds, OnlineUserQueue users) {
        for (String userId : users.getUserIds()) {
            if (!carousel.isUserInTopList(userId) && !pendingIds.contains(userId)) {
                SGalmeTecUser user = liveRoom.getManager().getUserById(userId);
                if (user != null) {
                    carousel.updateFlowerCount(user);
                }
            }
        }
        carousel.updateAllUsersState(true);
    }

    public void refreshStageState() {
        carousel.updateAllUsersState(true);
    }

    /** Another user went on or off stage: the tiles keep their order. */
    public void refreshVideoIndex() {
        carousel.resetFocusedWrapper();
    }

    /** This user went on stage: its own tile is bound to the camera. */
    public void refreshVideoSlot() {
        LiveViewWrapper wrapper = carousel.findPlatformWrapper(AppBootstrap.userSession.profile.txImUserId);
        if (wrapper != null) {
            carousel.bindWrapperVideo(wrapper);
        }
    }

    /** Everybody is taken off stage. */
    public void resetStage() {
        carousel.updateAllUsersState(false);
    }

    /** A user's mic was opened or closed by the teacher; a null id means everybody. */
    public void setMuteState(String userId, boolean muted) {
        if (userId == null) {
            for (SGalmeTecUser user : liveRoom.getManager().getUsers()) {
                setUserMicStatus(user.txImUserId, !muted);
            }
        } else {
            setUserMicStatus(userId, !muted);
        }
    }

    public void setUserMicStatus(String userId, boolean audioOn) {
        LiveViewWrapper wrapper = carousel.findPlatformWrapper(userId);
        if (wrapper != null) {
            wrapper.setMicStatus(audioOn);
        }
    }

    /**
     * Binds the member list and the streams to the tiles; done hears when the list is loaded.
     */
    public void bindSession(ChatMessage members, LiveStreamManager streams, BooleanFinishListener done) {
        carousel.carouselHelper.setManager(members);
        carousel.carouselHelper.setWhiteboard(streams);
        members.refresh();
        done.onFinish(true);
    }

    // ------------------------------------------------------------------ LiveRoomCallback

    /** The lecture has started (at startTime). */
    @Override
    public void showTipMessage(String startTime) {
        liveView.endLecture();
        carousel.updateHandButton(View.VISIBLE, lesson.getRoom().hasHand ? R.drawable.btn_live_raise_hand_n : R.drawable.btn_live_raise_hand_disabled, lesson.getRoom().hasHand);
        carousel.showTeacherVideo(false, null);
    }

    /** The user was put out of the room; seconds is the reason code shown. */
    @Override
    public void setCountdown(int seconds) {
        liveView.showKickDialog(seconds);
    }

    /** A member's state changed. */
    @Override
    public void showMessage(String userId, boolean state) {
        SGalmeTecUser user = liveRoom.getManager().getUserById(userId);
        if (user != null) {
            carousel.updateFlowerCount(user);
        }
    }

    /** The screen share ended. */
    @Override
    public void hideAll() {
        liveView.screenShareView.setVisibility(View.INVISIBLE);
        liveView.resetWhiteboardView();
    }

    /** The responder was closed. */
    @Override
    public void clearBoard() {
        liveView.stopLiveHelper();
    }

    @Override
    public void stopRecording() {
        liveView.handleDiceCommand((LiveRoomSession) null);
    }

    /** A member left the stage. */
    @Override
    public void onMessageReceived(String userId) {
        carousel.removeUserFromScreen(userId);
    }

    @Override
    public void showDice(DiceArg arg) {
        liveView.showDice(null, arg);
    }

    /** The roll call started. */
    @Override
    public void removeUser(String payload) {
        liveView.showQuestion(liveRoom, payload);
    }

    @Override
    public void resetRoom() {
    }

    @Override
    public void clearUsers() {
        liveRoom.release();
    }

    @Override
    public void setBoardListener(TEduBoardSubview.BoardStateListener listener) {
        liveView.setWhiteboardListener(listener);
    }

    @Override
    public void updateUserView(TrtcLiveRoom trtcLiveRoom, WhiteboardManager whiteboardManager) {
        liveView.bindStream(trtcLiveRoom, whiteboardManager);
    }

    @Override
    public void hideDice() {
    }

    @Override
    public void updateLectureStatus(eLectureStatus lectureStatus, int currentMaterialIndex) {
        liveView.finishLecture(lectureStatus, currentMaterialIndex);
        liveView.handleTimerCommand(null);
        liveView.handleDiceCommand(null);
    }

    /** The lecture has not started yet. */
    @Override
    public void resetDice() {
        liveView.startLecture(liveRoom);
    }

    @Override
    public void updateOnlineUsers(int userCount, List<SGalmeTecUser> userList) {
        carousel.updateFlowers(userList);
    }

    @Override
    public void onDestroy() {
        liveView.release();
    }

    @Override
    public void onResume() {
        liveView.onStart();
    }

    @Override
    public void onStop() {
    }

    /** The whiteboard was closed. */
    @Override
    public void clearStage() {
        liveView.resetWhiteboard();
        liveView.setWhiteboardEnabled(false);
        carousel.showTeacherVideo(false, null);
    }

    /** Whether the whiteboard is shown. */
    @Override
    public boolean isRecording() {
        return liveView.isWhiteboardOpen();
    }

    @Override
    public void hideStage() {
        if (liveView.isFullScreen()) {
            liveView.exitFullScreen();
        }
    }

    @Override
    public void showTimer(TimerArg arg) {
        liveView.showTimer(null, arg);
    }

    @Override
    public void hideTimer() {
        liveView.refreshPlayer();
    }

    @Override
    public void pauseRoom() {
        liveView.handleTimerCommand(null);
    }

    /** The whiteboard permission changed: the board is locked unless this user may draw. */
    @Override
    public void setCallback(BooleanFinishListener listener) {
        SGalmeTecUser self = getLocalUser();
        updateDrawPermission(self != null && self.drawEnable || liveView.isAssistant(), false);
    }

    @Override
    public void finishRoom() {
        liveView.stopLiveSession();
    }

    /** The responder ended with the message given. */
    @Override
    public void showToast(String msg) {
        liveView.showHelperMessage(liveRoom, msg);
    }

    /** The responder started. */
    @Override
    public void stopTimer() {
        liveView.startHelper(liveRoom);
    }

    // ------------------------------------------------------------------ LiveRoomListener

    @Override
    public void resetState() {
    }

    @Override
    public boolean isMicOn() {
        return micOn;
    }

    @Override
    public void setStatusText(boolean needChange, String text) {
        ToastUtils.showToast(activity, text);
    }

    /** Whether the room lets this user speak. */
    @Override
    public void setMicEnabled(boolean micOpen) {
        micOn = micOpen;
        liveView.setAudioEnabled(micOpen);
    }

    /** This user's hand is up (true) or down. */
    @Override
    public void setShareEnabled(boolean shareOpen) {
        carousel.updateHandButton(View.VISIBLE, shareOpen ? R.drawable.btn_live_raise_hand_s : R.drawable.btn_live_raise_hand_n, true);
    }

    /** The roll call ended. */
    @Override
    public void endRollCall() {
        liveView.stopRollCall();
    }

    /** The whiteboard's drawings were cleared. */
    @Override
    public void refreshView() {
        liveView.clearWhiteboard();
    }

    /** The screen share is shown (true) or hidden. */
    @Override
    public void setAudioMuted(boolean muted) {
        liveView.screenShareView.setVisibility(muted ? View.VISIBLE : View.INVISIBLE);
        if (!muted) {
            liveView.resetWhiteboardView();
        }
    }

    /** Whether the room lets the users raise their hand. */
    @Override
    public void setVideoEnabled(boolean canRecord) {
        carousel.updateHandButton(View.VISIBLE, canRecord ? R.drawable.btn_live_raise_hand_n : R.drawable.btn_live_raise_hand_disabled, canRecord);
    }

    @Override
    public void setHandRaised(boolean needFlag) {
        liveView.setWhiteboardVisible(needFlag);
    }
}
