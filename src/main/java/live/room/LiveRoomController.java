/*
 * Runs the live classroom screen. The constructor builds the room view holder and the whiteboard
 * controller from the lecture state, and the hosting code then attaches the stream, the presenters
 * and the listeners through the public bind and setup methods. The settings panel, the doc control
 * view and the chat popup are kept in one set, so opening one overlay through hideOverlaysExcept
 * hides the rest. Before class, a one-second countdown switches the begin-class view between its
 * waiting and ready states. The full-screen methods move a single view between its own parent and
 * a shared container, and the leave and quit dialogs end in presenter exit calls that finish the
 * activity or open a remark screen.
 */
package live.room;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import answercard.AnswerCardFloatingPresenter;
import answercard.AnswerCardManager;
import answercard.AnswerCardPresenter;
import callback.BooleanFinishListener;
import chat.ChatMessageAdapter;
import chat.ChatWindow;
import chat.CourseImManager;
import app.device.SizeUtils;
import app.helper.ClickThrottle;
import im.ImManager;
import app.sytato.SytaToPresenter;
import app.listener.ItemActionListener;
import app.userdisplay.LiveCmdMessage;
import app.live.o2m.LiveMultiUserPresenter;
import permission.LivePermissions;
import app.live.control.BaseLivePresenter;
import app.live.control.LiveRoomSession;
import app.live.control.MemberActionTarget;
import app.live.room.LiveRoomState;
import resource.SkinViewHelper;
import app.live.tools.CourseTimerPresenter;
import app.live.tools.DiceController;
import app.live.tools.DiceView;
import app.live.tools.ResponderController;
import app.live.tools.RollCallPresenter;
import app.live.tools.SeekHelpController;
import app.live.tools.TimerView;
import tracking.ClickTracker;
import app.trtc.TrtcLiveRoom;
import app.util.PermissionHelper;
import app.util.ToastUtils;
import app.whiteboard.WhiteboardManager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.service.live.model.DiceArg;
import com.quanevan.service.live.model.TimerArg;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.eResolution;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.customView.LiveSwitchButtonView;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.CountdownTimer;
import com.quanevan.tyty.inst.activity.RemarkDetailWebActivity;
import com.quanevan.tyty.inst.ui.course.remark.RemarkActivity;
import com.quanevan.tyty.inst.ui.live.helper.ForestallStuPresenter;
import com.quanevan.tyty.inst.ui.live.ui.common.BeginClassView;
import com.quanevan.tyty.inst.ui.live.ui.common.LiveRoomViewHolder;
import com.quanevan.tyty.inst.ui.live.ui.common.LiveSettingView;
import com.quanevan.tyty.inst.ui.live.view.LiveViewWrapper;
import com.quanevan.tyty.inst.ui.live.whiteboard.TEduBoardSubview;
import com.quanevan.tyty.inst.ui.live.whiteboard.manager.LiveWhiteboardController;
import com.quanevan.tyty.inst.ui.live.whiteboard.view.LiveWhiteboardDocControlView;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * Acts as the ItemActionListener of a member list: a presenter counts as selected while it is
 * speaking, and selecting it asks that presenter to refresh its room state.
 */
public class LiveRoomController<T extends BaseLivePresenter> implements ItemActionListener {
    /**
     * Assigned only by createBeginClassView. updateClassTimer reads it on every tick, so it must
     * exist before startCountdown runs.
     */
    public BeginClassView beginClassView;// 开始上课时View,主要用于触发主讲人上课
    /**
     * Calls updateClassTimer once a second; it is null whenever no countdown runs, which lets
     * cancelCountdown be called any number of times.
     */
    private CountDownTimer countDownTimer;
    /**
     * Holds the timer most recently started by startDataRequest or requestTeacherVideo; each of
     * those calls replaces it.
     */
    private CountdownTimer dataRequest;
    /**
     * Built on the first showHelperMessage or startHelper call with the presenter passed then;
     * later calls reuse it and do not use the new presenter.
     */
    private ForestallStuPresenter liveHelperPanel;
    /**
     * Built by showSignIn on first use and kept for every later call.
     */
    private SeekHelpController signInController;
    /**
     * Built by showQuestion and stopped by stopRollCall.
     */
    private RollCallPresenter questionController;
    /**
     * Built by ensureTimerController; handleTimerCommand does nothing until it exists.
     */
    private CourseTimerPresenter timerController;
    /**
     * Built by ensureDiceController; handleDiceCommand does nothing until it exists.
     */
    private DiceController diceController;
    /**
     * Replaced on every showAnswerCard call; release releases whichever instance is current.
     */
    private com.quanevan.tyty.inst.ui.live.answercard.AnswerCardPresenter answerCardDialog;
    /**
     * Built by showQuiz; sendQuizMessage drops its payload until this exists.
     */
    private ResponderController quizController;
    /**
     * Set by showRollCall. showConfirmDialog and the doc control's answer-card button call it
     * without a null check, so showRollCall must run first.
     */
    private AnswerCardPresenter pollDialog;
    /**
     * Set by bindStream. Most callers check it for null, but startRemoteStream, playMemberVideo,
     * stopStreaming and startStreamIfReady do not, so they need bindStream to have run.
     */
    private TrtcLiveRoom streamController;
    /**
     * The parent that the full-screen view came from, and the view itself. Both are set while full
     * screen is on, and isFullScreen tests only the parent.
     */
    private ViewGroup fullScreenParent;
    private View fullScreenView;
    /**
     * Created in initViews, so every method that runs after construction can use it without a null
     * check.
     */
    private LiveWhiteboardController whiteboardManager;
    public SUser teacher;
    public LiveViewWrapper screenShareView;
    public ChatWindow membersPopup;
    /**
     * Set to true only when updateClassTimer finds the start time already past on the teacher's
     * device; nothing in this class sets it back to false.
     */
    private boolean started;
    /**
     * The last value given to setAudioEnabled; it is applied to the chat popup's input each time
     * the popup opens.
     */
    private boolean audioOn = true;
    /** Whether the users' videos stand in a row (linear) rather than the flex grid; set by LiveUsersLayout. */
    private boolean linearMode;
    private final BaseActivity activity;
    public LiveRoomViewHolder roomLayout;
    protected LiveRoomState lectureState;
    /**
     * Holds Views and PopupWindows alike. Because it is a set, adding the chat popup on every
     * opening leaves one entry, and the hiding loop visits the entries in no fixed order.
     */
    private final Set<Object> alternativeViews = new HashSet<>();

    public LiveRoomController(final BaseActivity activity, LiveRoomState lectureState) {
        this.activity = activity;
        this.lectureState = lectureState;
        // initViews must run first, because applyRoleControls reads roomLayout, which initViews
        // creates.
        initViews();
        applyRoleControls();
    }

    /**
     * Called on every tick; it parses the start time again each time and sets the begin-class view
     * from the milliseconds left and the user's role.
     */
    private void updateClassTimer(String classTime) {
        long countDown = DateUtils.getMillisUntilDate(classTime);
        // When the start time has passed, the countdown stops: students get the non-clickable
        // before-class image, the teacher's started flag is set, and the shown duration is clamped
        // to zero so it never goes negative.
        if (countDown < 0) {
            cancelCountdown();
            if (!isTeacher()) {
                beginClassView.beginButton.setVisibility(View.GONE);
                SkinViewHelper.setImageResource(beginClassView.beginImage, R.drawable.img_before_class);
                beginClassView.beginImage.setClickable(false);
            } else {
                started = true;
            }
            countDown = 0L;
        } else if (countDown < 600000L && isTeacher()) { // within ten minutes of the start time
            // For example, 300000 ms left on the teacher's device shows the begin button and the
            // action image and refreshes the whiteboard tip on each tick, while 700000 ms falls to
            // the waiting branch.
            beginClassView.beginButton.setVisibility(View.VISIBLE);
            SkinViewHelper.setImageResource(beginClassView.beginImage, R.drawable.live_icon_mic_action);
            beginClassView.beginImage.setClickable(true);
            refreshWhiteboard();
        } else {
            // Students before the start, and teachers more than ten minutes before it, see only
            // the passive waiting image.
            beginClassView.beginButton.setVisibility(View.GONE);
            SkinViewHelper.setImageResource(beginClassView.beginImage, R.drawable.img_before_class);
            beginClassView.beginImage.setClickable(false);
        }

        beginClassView.countDownText.setText(DateUtils.formatDuration(activity, countDown));
    }

    private void initGestures() {
        // The plain simple listener only gives the detector its base; double taps are handled by
        // the listener that is set separately below.
        GestureDetector gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener());

        GestureDetector.OnDoubleTapListener onDoubleTapListener = new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap anywhere on the full-screen container puts the view back in its
                // normal place.
                exitFullScreen();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        };
        gestureDetector.setOnDoubleTapListener(onDoubleTapListener);
        // handleTouch passes every event to the detector and returns true, so the container
        // consumes each touch it receives.
        roomLayout.fullScreenContainer.setOnTouchListener((view, motionEvent) -> handleTouch(gestureDetector, view, motionEvent));
    }

    private void initViews() {
        // The teacher is copied from the lecture first, because stopStreaming and
        // startStreamIfReady later read its IM user id.
        teacher = lectureState.getLecture().teacher;

        roomLayout = new LiveRoomViewHolder(activity);
        roomLayout.settingView.setLectureInfo(lectureState.getLecture());

        roomLayout.fullScreenContainer.setOnClickListener(this::onExitClick);
        // The whiteboard controller needs the finished view holder, so it is created only after
        // roomLayout.
        whiteboardManager = new LiveWhiteboardController(roomLayout, lectureState, this);

        // Both panels are registered so that hideOverlaysExcept can hide them when another overlay
        // opens.
        addViewToAlternatives(roomLayout.settingView);
        addViewToAlternatives(roomLayout.whiteboardDocControlView);

        initGestures();
        // The activity callback registered under this code closes every overlay, whatever result
        // it carries.
        activity.registerCallback(88, this::onOverlayClosed);
        // No stream is bound yet at this point, so a granted camera permission leads to
        // stopPlayback, which does nothing here.
        refreshPlayer();
        // The camera and microphone buttons both show the same live-room permission rationale.
        roomLayout.setOpenPermissionListener(new LiveSettingView.OpenPermissionListener() {
            @Override
            public void onCameraPermissionClick() {
                PermissionHelper.instance.showRationale(getActivity(LiveRoomController.this), LivePermissions.LIVE_ROOM);
            }

            @Override
            public void onMicPermissionClick() {
                PermissionHelper.instance.showRationale(getActivity(LiveRoomController.this), LivePermissions.LIVE_ROOM);
            }
        });
    }

    private void applyRoleControls() {
        // The doc control button starts selected and enabled only when the state reports the
        // camera on or full screen; otherwise it keeps the layout's default.
        if (lectureState.isCameraOn() || lectureState.isFullScreen()) {
            roomLayout.setDocControlSelected(true);
            roomLayout.setDocControlEnabled(true);
        }
    }

    /**
     * Updates the board status only after a successful show, then passes the result on; a null
     * listener is allowed.
     */
    private void finishWithResult(BooleanFinishListener nextStep, boolean success) {
        if (success) {
            whiteboardManager.updateBoardStatus();
        }

        if (nextStep != null) {
            nextStep.onFinish(success);
        }
    }

    private void onExitClick(View v) {
        ClickTracker.onClick(v);
        // Clicks that come too close together are only tracked, not acted on.
        if (!ClickThrottle.isFastClick())
            exitFullScreen();

    }

    /**
     * Used as the close action of the kick dialog, so dismissing it ends the screen with
     * RESULT_OK.
     */
    private void finishWithOk() {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * Hides every registered overlay except the panel's drag layout, compared by identity, clears
     * the unread dot, and then toggles the panel.
     */
    private void onPanelClick(app.classroom.online.BaseLivePresenter<?> memberPanel, View view) {
        ClickTracker.onClick(view);
        hideOverlaysExcept(memberPanel.getDragLayout());
        roomLayout.onlinePoint.setVisibility(View.GONE);
        memberPanel.toggleDragLayout();
    }

    private void onRaiseHandClick(BaseLivePresenter currentUserPresenter, View view) {
        ClickTracker.onClick(view);
        // The click is tracked even when no presenter is available; the sign-in panel and the
        // settings change need a presenter.
        if (currentUserPresenter == null) {
            return;
        }
        showSignIn(currentUserPresenter);
        roomLayout.setSettingVisibility(View.GONE);
    }

    /**
     * Bound as the leave button's listener; it shows the settings panel and hides the other
     * overlays.
     */
    private void onMembersClick(View view) {
        ClickTracker.onClick(view);
        hideOverlaysExcept(roomLayout.settingView);
        roomLayout.setSettingVisibility(View.VISIBLE);

        // In one-to-one lessons the whiteboard tools and function panel close, and the chat popup
        // is dismissed, so that the settings panel stands alone.
        if (lectureState.getLecture().lectureType == eLectureType.one_to_one_live) {
            setWhiteboardVisibility(View.GONE);
            hideWhiteboard();
            if (membersPopup != null && membersPopup.isShowing()) {
                membersPopup.dismiss();
            }
        }
    }

    //update Message
    private void onMessagesChanged(ChatMessageAdapter adapter, LinkedList<LiveCmdMessage> listMessage) {
        // The list must not be empty, since LinkedList.getLast throws on an empty list. Only a
        // text command as the newest message shows the unread chat dot.
        if (listMessage.getLast().cmd == eCmdType.TEXT) {
            roomLayout.onlineChatPoint.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // 画板点击
    private void onWhiteboardClick(View v) {
        ClickTracker.onClick(v);
        // Without whiteboard rights the button opens the answer-card dialog instead of the tool
        // panel.
        if (lectureState.getRoom().canWhite) {
            // The doc control view is excluded from hiding, so the visibility read next is still
            // its state before this click, which makes the click toggle it.
            hideOverlaysExcept(roomLayout.whiteboardDocControlView);
            boolean isOpened = roomLayout.whiteboardDocControlView.getVisibility() == View.VISIBLE;
            setWhiteboardVisibility(isOpened ? View.GONE : View.VISIBLE);

            if (lectureState.getLecture().lectureType == eLectureType.one_to_one_live) {
                roomLayout.settingView.setVisibility(View.GONE);
                hideWhiteboard();
                if (membersPopup != null && membersPopup.isShowing()) {
                    membersPopup.dismiss();
                }
            }
        } else {
            showConfirmDialog();
        }
    }

    // called when the begin-class button is clicked
    private void onClassBegin(BaseLivePresenter presenter) {
        // The countdown is stopped first, so later ticks can no longer change the begin-class view
        // while the presenter enters the room.
        cancelCountdown();
        presenter.requestEnterRoom();
    }

    /**
     * Whatever the remark screen returns, the live screen closes with RESULT_OK.
     */
    private void onRemarkResult(int resultCode, Intent data) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    public void setStreamMode(int quality) {
        // Does nothing before bindStream.
        if (streamController != null) {
            streamController.setVideoEncodeQuality(quality);
        }
    }

    public void bindStream(TrtcLiveRoom liveRoom, WhiteboardManager whiteboardController) {
        streamController = liveRoom;
        // The whiteboard controller receives both the stream room and the board controller, so it
        // can place the board on the stream.
        whiteboardManager.setBoardHost(liveRoom, whiteboardController);
    }

    public void startCountdown(String classTime) {
        // A running countdown is stopped first, so two timers never update the begin-class view
        // together.
        cancelCountdown();

        // Runs for 24 hours (86,400,000 ms) in 1000 ms steps, which is at most 86,400 calls to
        // updateClassTimer; CountDownTimer makes its first onTick call as soon as it starts.
        countDownTimer = new CountDownTimer(1000 * 60 * 60 * 24, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateClassTimer(classTime);
            }

            @Override
            public void onFinish() {
                cancelCountdown();
            }
        };
        countDownTimer.start();
    }

    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void addViewToAlternatives(View view) {
        // A null view is logged and skipped, so the set never holds null.
        if (view == null) {
            LSLogUtils.d("添加到mAlternativeViews列表无效");
            return;
        }
        alternativeViews.add(view);
    }

    public void startDataRequest(String remainSeconds, CountdownTimer.CountdownListener listener) {
        // Each call creates a new timer and starts it with the given string and listener,
        // replacing the previous reference.
        this.dataRequest = new CountdownTimer();
        this.dataRequest.start(remainSeconds, listener);
    }

    public void addWindowToAlternatives(PopupWindow popupWindow) {
        if (popupWindow == null) {
            LSLogUtils.d("添加到mAlternativeViews列表无效");
            return;
        }
        alternativeViews.add(popupWindow);
    }

    public void showHelperMessage(BaseLivePresenter currentUserPresenter, String message) {
        // Shares its lazily built panel with startHelper.
        if (liveHelperPanel == null) {
            liveHelperPanel = new ForestallStuPresenter(activity, currentUserPresenter);
        }
        liveHelperPanel.showResult(message);
    }

    public void refreshPlayer() {
        if (roomLayout == null) {
            return;
        }
        // The local preview is refreshed only when the camera permission check returns true.
        if (roomLayout.settingView.checkCameraPermission()) {
            stopPlayback();
        }
        roomLayout.settingView.checkMicPermission();
    }

    public void sendQuizMessage(String quizPayload) {
        // Payloads that arrive before showQuiz are dropped.
        if (quizController != null) {
            quizController.enqueueUser(quizPayload);
        }
    }

    /**
     * Closes every registered overlay except the one passed, which is compared by identity;
     * passing null closes them all.
     */
    public void hideOverlaysExcept(Object presented) {
        // View.GONE is not zero, so setMembersIcon chooses the unselected members icon.
        setMembersIcon(View.GONE);
        // The board doc button is reset to the tool icon only once the state is ready and the
        // lecture is one-to-many.
        if (lectureState.isReady() && lectureState.getLecture().lectureType == eLectureType.one_to_many_live) {
            roomLayout.setBoardDocState(-1, R.drawable.btn_live_tool_n);
        }
        for (Object view : alternativeViews) {
            if (presented != null && presented == view) {
                continue;
            }

            // Each entry is checked against View, PopupWindow and Dialog in turn, and the matching
            // type is hidden or dismissed.
            if (view instanceof View) {
                ((View) view).setVisibility(View.GONE);
            }

            if (view instanceof PopupWindow) {
                ((PopupWindow) view).dismiss();
            }

            if (view instanceof Dialog) {
                ((Dialog) view).dismiss();
            }
        }
    }

    public void clearWhiteboard() {
        if (whiteboardManager != null) {
            // Forwards the back press to the whiteboard controller, which decides what it closes.
            whiteboardManager.onBackPressed();
        }
    }

    public void bindRoomButtons(BaseLivePresenter currentUserPresenter) {
        // The leave button opens the settings panel through onMembersClick, and the seek-help
        // button opens the sign-in panel for the given presenter.
        roomLayout.setLeaveClickListener(this::onMembersClick);
        roomLayout.setSeekHelpClickListener(view -> onRaiseHandClick(currentUserPresenter, view));
    }

    public void showSettingsFor(LiveViewWrapper videoWrapper, BaseLivePresenter target) {
        // Passes the single wrapper as the varargs argument of setupSettings.
        setupSettings(target, videoWrapper);
    }

    public void showWhiteboardTools() {
        whiteboardManager.refreshBoardState(true);
    }

    public void showConfirmDialog() {
        // The dialog's result is dropped; pollDialog must already exist, which needs showRollCall.
        pollDialog.start(activity, result -> ignoreStartResult(result));
    }

    /**
     * Replaces any earlier switch listener. Each switch callback does nothing when target is null,
     * and a refresh also requires target.isClickAllowed.
     */
    public void setupSettings(BaseLivePresenter target, LiveViewWrapper... wrappers) {
        roomLayout.setSwitchButtonListener(new LiveSettingView.SwitchButtonListener() {
            @Override
            public void onRefresh() {
                if (target != null && target.isClickAllowed()) {
                    target.refreshRoom();
                }
            }

            @Override
            public void onMicSwitched(boolean isOpen) {
                if (target != null) {
                    target.setCameraMute(isOpen);
                }
            }

            @Override
            public void onVideoSwitched(boolean isOpen) {
                if (target != null) {
                    target.setAudioMute(!isOpen, "设置中自己打开或者关闭麦克风");
                }
            }

            @Override
            public void onFrontCameraSwitched(boolean isFront) {
                if (target != null) {
                    target.switchCamera(isFront);
                }
            }

            @Override
            public void onMirrorSwitched(boolean isOpen) {
                if (target != null) {
                    target.setLocalAudio(isOpen);
                }
            }
        });

        // The confirm button calls triggerSwitch, which ignores the result code and confirms the
        // switch.
        roomLayout.setEnsureListener(LiveRoomController::triggerSwitch);
        // Ties the whiteboard's refresh to the same target the switches act on.
        whiteboardManager.bindWhiteboardRefresh(target);
    }

    public void release() {
        if (whiteboardManager != null) {
            // Pauses the board first; each later step checks its own object, so release can run at
            // any stage of setup.
            whiteboardManager.pauseBoard();
        }

        // The countdown is cancelled only when a begin-class view exists, since that view is what
        // the countdown updates.
        if (beginClassView != null) {
            beginClassView.removeFromParent();
            cancelCountdown();
        }

        if (answerCardDialog != null) {
            answerCardDialog.release();
        }

        // Clears the shared IM manager's chat listener, so no message reaches this controller
        // after release.
        ImManager.getInstance().setChatListener(null);
    }

    /**
     * The teacher finished the room: the frame lets go of its views and the screen closes.
     */
    public void stopLiveSession() {
        release();
        activity.finish();
    }

    /**
     * Moves the full-screen view back by appending it to its old parent, so it becomes that
     * parent's last child. When the wrapper holds the current user, the local preview is
     * refreshed.
     */
    public void exitFullScreen() {
        if (fullScreenParent != null) {
            roomLayout.fullScreenRoom.removeView(fullScreenView);
            roomLayout.fullScreenContainer.setVisibility(View.GONE);
            fullScreenParent.addView(fullScreenView);

            if (fullScreenParent instanceof LiveViewWrapper) {
                LiveViewWrapper wrapper = (LiveViewWrapper) fullScreenParent;
                if (AppBootstrap.userSession.isCurrentUser(wrapper.getHoldUser())) {
                    stopPlayback();
                }
            }
        }

        // The fields are cleared even when nothing was full screen, so a call outside full screen
        // only resets them.
        fullScreenView = null;
        fullScreenParent = null;
    }

    public eResolution getResolution() {
        // Falls back to SD when there is no lecture state.
        return lectureState != null ? lectureState.getLecture().resolution : eResolution.SD;
    }

    public void handleDiceCommand(LiveRoomSession parent) {
        if (diceController != null) {
            // Does nothing until ensureDiceController or showDice has built the dice controller.
            diceController.onDiceOpened(parent);
        }
    }

    /**
     * Installs the leave and quit confirmations for a member action target. Both confirm through a
     * styled dialog, and both finish the activity once the presenter reports back.
     */
    public void setupLeaveMenu(MemberActionTarget target) {
        roomLayout.setLeaveListener(new LiveSettingView.LeaveListener() {
            @Override
            public void onLeave() {
                MessageDialog.showStyledDialog(getActivity(LiveRoomController.this), lectureState.getLecture().classColorType, SkinViewHelper.getString(R.string.message_dig_sure_exit_live_room), null, view -> {

                    LSLogUtils.dLiveTag("LS_CLICK", String.format("用户: %s, onLeaveListener", AppBootstrap.userSession.profile.txImUserId));
                    // The cleanup depends on the target's type: a SytaTo presenter cancels its
                    // SytaTo, and a multi-user presenter refreshes the current user before
                    // leaving.
                    if (target instanceof SytaToPresenter) {
                        ((SytaToPresenter) target).cancelSytaTo();
                    }
                    if (target instanceof LiveMultiUserPresenter) {
                        ((LiveMultiUserPresenter) target).refreshCurrentUser();
                    }
                    // Event 139 is posted on the app event bus before exitRoom is called.
                    AppBootstrap.appRuntime.eventBus.post(139);
                    target.exitRoom(result -> {
                        finishAfterExit(result);
                    });
                });
            }

            @Override
            public void onQuit() {
                // Before the lecture starts, quitting simply leaves the room; once it has started,
                // quitting ends the course for everyone, after a confirmation with a different
                // message.
                if (!target.isLectureStarted()) {
                    LSLogUtils.dLiveTag("LS_CLICK", String.format("用户: %s, onQuitListener--> living: false", AppBootstrap.userSession.profile.txImUserId));
                    MessageDialog.showStyledDialog(getActivity(LiveRoomController.this), lectureState.getLecture().classColorType, SkinViewHelper.getString(R.string.message_dig_sure_exit_live_room_no_speaking),
                            null, view -> {
                                target.bindTimerDice();
                                AppBootstrap.appRuntime.eventBus.post(139);
                                target.exitRoom((result) -> {
                                    finishAfterLeave(result);
                                });
                            });

                } else {
                    LSLogUtils.dLiveTag("LS_CLICK", String.format("用户: %s, onQuitListener--> living: true", AppBootstrap.userSession.profile.txImUserId));
                    MessageDialog.showStyledDialog(getActivity(LiveRoomController.this), lectureState.getLecture().classColorType, SkinViewHelper.getString(R.string.message_dig_sure_stop_live),
                            null, view -> {
                                target.bindTimerDice();
                                // When the course ends, onLectureDone ignores the result and
                                // always finishes with status done and a count of zero.
                                target.endCourse(this::onLectureDone);
                            });
                }
            }

            private void onLectureDone(boolean result) {
                AppBootstrap.appRuntime.eventBus.post(139);
                finishLecture(eLectureStatus.done, 0);
            }

            // Both finishers ignore the exit result and close the activity either way.
            private void finishAfterLeave(boolean result) {
                getActivity(LiveRoomController.this).finish();
            }

            private void finishAfterExit(boolean result) {
                getActivity(LiveRoomController.this).finish();
            }
        });

        // Leaving the whiteboard clears the target's drawing.
        whiteboardManager.setExitCallback(target::clearWhiteboardDraw);
    }

    public void handleTimerCommand(LiveRoomSession parent) {
        if (timerController != null) {
            // Closes the timer only if ensureTimerController or showTimer has created it.
            timerController.closeTimer(parent);
        }
    }

    /**
     * Binds the online doc button, the doc control listener, and the whiteboard's refresh and
     * board callbacks to the same presenter, in that order.
     */
    public void setupWhiteboardHost(MemberActionTarget currentUserPresenter, LiveRoomCallback callback) {
        roomLayout.setOnlineDocClickListener(this::onWhiteboardClick);
        setupWhiteboard(currentUserPresenter, callback);
        whiteboardManager.bindRefreshListener(currentUserPresenter);
        whiteboardManager.initBoardCallback(currentUserPresenter);
    }

    public void stopRollCall() {
        if (questionController != null) {
            // Stops the roll-call presenter that showQuestion built; it does nothing before then.
            questionController.stop();
        }
    }

    public void syncStreamState() {
        if (streamController != null) {
            // Copies the stream's front-camera flag into the settings panel's video switch; does
            // nothing before bindStream.
            roomLayout.settingView.setVideoSwitchState(streamController.isFrontCamera());
        }
    }

    public void stopStreaming() {
        // Stops the teacher's screen-share playback if it is running, leaves full screen, and then
        // hides the share tile while keeping its space in the layout.
        if (streamController.isScreenShareStarted()) {
            screenShareView.setStartStream(false);
            streamController.stopScreenShareView(teacher.txImUserId);
        }

        if (isFullScreen()) {
            exitFullScreen();
        }
        if (screenShareView != null) {
            screenShareView.setVisibility(View.INVISIBLE);
        }
    }

    public void stopPlayback() {
        // Refreshes the local camera preview; does nothing before bindStream.
        if (streamController != null) {
            streamController.refreshLocalPreview();
        }
    }

    public void stopLiveHelper() {
        if (liveHelperPanel != null) {
            // Cancels the helper panel's pending tasks if the panel was ever built.
            liveHelperPanel.cancelTasks();
        }
    }

    public void syncMicState() {
        if (streamController != null) {
            // The settings microphone switch shows "on" when the local audio is not muted.
            roomLayout.settingView.setMicSwitchState(!streamController.isLocalAudioMuted());
        }
    }

    public void stopQuiz() {
        // Stops the quiz only if showQuiz has created its controller.
        if (quizController != null) {
            quizController.stop();
        }
    }

    public void syncCameraState() {
        if (streamController != null) {
            // Copies the stream's local-mirror flag into the settings panel's mirror switch.
            roomLayout.settingView.setMirrorSwitchState(streamController.isLocalMirror());
        }
    }

    public void resetWhiteboard() {
        // Besides hiding the board, this resets the course-open listener, which must have been set
        // through setWhiteboardListener.
        whiteboardManager.hideBoardParent();
        whiteboardManager.getCourseOpenListener().onStateReset();
    }

    /** Hides the whiteboard, without resetting its state (the lecture starts on the class view). */
    public void hideBoard() {
        whiteboardManager.hideBoardParent();
    }

    public void removeBeginClassView() {
        if (beginClassView != null) {
            // Removes the view from the big container and from its own parent; the field keeps the
            // reference, so release still calls removeFromParent later.
            roomLayout.rtcBigContainer.removeView(beginClassView.getRootView());
            beginClassView.removeFromParent();
        }
    }

    /**
     * Needs createBeginClassView to have run; the same listener also goes to the whiteboard
     * controller.
     */
    public void setBeginClassListener(BeginClassView.BeginClickListener listener) {
        beginClassView.setListener(listener);
        whiteboardManager.setBeginClassListener(listener);
    }

    public void ensureDiceController() {
        if (diceController == null) {
            // Built once with the lecture state and a new dice view; later calls reuse it.
            diceController = new DiceController(lectureState, new DiceView(activity));
        }
    }

    public void startRemoteStream(String userId, TXCloudVideoView videoView) {
        // The user's own stream is never started as remote video.
        if (!AppBootstrap.userSession.profile.txImUserId.equals(userId)) {
            streamController.startRemoteVideo(userId, videoView);
        }
    }

    public void showAnswerCard(CourseImManager courseImManager) {
        // Each call builds a new presenter and manager and links them both ways. The manager is
        // tied to the room id, the teacher and the IM manager.
        answerCardDialog = new com.quanevan.tyty.inst.ui.live.answercard.AnswerCardPresenter(activity, roomLayout.rtcBigContainer, null, lectureState.getLecture().classColorType);
        AnswerCardManager answerCardManager = new AnswerCardManager(lectureState.getRoom().id, lectureState.getLecture().teacher, courseImManager, answerCardDialog);

        answerCardDialog.setController(answerCardManager);
    }

    public void setAudioEnabled(boolean authorize) {
        // Chat input is switched only for public courses, or for one-to-many lessons in the around
        // layout, since && binds tighter than ||; the chat popup's input is switched whenever the
        // popup exists.
        if (lectureState.getLecture().lectureType == eLectureType.public_course ||
                (lectureState.getLecture().lectureType == eLectureType.one_to_many_live) && (lectureState.getLayoutType() == eClassLayoutType.around)) {
            roomLayout.setChatEnabled(authorize);
        }
        if (membersPopup != null) {
            membersPopup.setInputEnabled(authorize);
        }

        // Stored so that the chat popup applies this value the next time it opens.
        this.audioOn = authorize;
    }

    @Override
    public void onStart() {
        // When the list starts, an open chat popup is dismissed.
        if (membersPopup != null && membersPopup.isShowing()) {
            membersPopup.dismiss();
        }
    }

    public void showRollCall(CourseImManager courseImManager) {
        // The floating presenter learns whether the current user is the teacher and uses the
        // question button as its icon; it and pollDialog then hold references to each other.
        AnswerCardFloatingPresenter imagePresenter = new AnswerCardFloatingPresenter(activity, lectureState.getRoom().id, roomLayout.rtcBigContainer,
                AppBootstrap.userSession.isCurrentUser(lectureState.getLecture().teacher), lectureState.getLecture().classColorType);
        imagePresenter.setIcon(roomLayout.quesButton);
        pollDialog = new AnswerCardPresenter(lectureState.getLecture().classColorType, lectureState.getRoom().id, courseImManager, imagePresenter);
        imagePresenter.setPresenter(pollDialog);
    }

    public void ensureTimerController() {
        if (timerController == null) {
            // Built once with the lecture state and a new timer view; later calls reuse it.
            timerController = new CourseTimerPresenter(lectureState, new TimerView(activity));
        }
    }

    /**
     * Toggles full screen: if any view is already full screen, that view is restored and the new
     * one stays in place.
     */
    public void enterFullScreen(ViewGroup vg, View view) {
        if (fullScreenParent != null) {
            exitFullScreen();
            return;
        }
        fullScreenParent = vg;
        fullScreenView = view;
        // The view must leave its parent before it can be added to the full-screen room, since a
        // view can have only one parent.
        vg.removeView(view);
        roomLayout.fullScreenRoom.addView(fullScreenView);
        roomLayout.fullScreenContainer.setVisibility(View.VISIBLE);
        if (vg instanceof LiveViewWrapper) {
            LiveViewWrapper wrapper = (LiveViewWrapper) vg;
            if (AppBootstrap.userSession.isCurrentUser(wrapper.getHoldUser())) {
                stopPlayback();
            }
        }
    }

    /**
     * Plays the user's stream on a small tile (the top list); nothing before bindStream.
     */
    public void showSmallVideo(String userId, TXCloudVideoView videoView) {
        if (streamController != null) {
            streamController.startAuxRemoteView(userId, videoView);
        }
    }

    /**
     * Plays the user's stream on the stage or the big space; nothing before bindStream.
     */
    public void showBigVideo(String userId, TXCloudVideoView videoView) {
        if (streamController != null) {
            streamController.startMainRemoteView(userId, videoView);
        }
    }

    public void playMemberVideo(String userId, TXCloudVideoView videoView) {
        if (!AppBootstrap.userSession.profile.txImUserId.equals(userId)) {
            // Same check as startRemoteStream: the user's own id is skipped, and any other id
            // needs a bound stream.
            streamController.startRemoteVideo(userId, videoView);
        }
    }

    /**
     * Shows a dialog that cannot be cancelled and that finishes the screen when closed; it is
     * shown only while the activity is alive.
     */
    public void showKickDialog(int errorCode) {
        BaseActivity activity = this.activity;
        if (activity != null && activity.isActivityAlive()) {
            MessageDialog messageDialog = new MessageDialog(this.activity, lectureState.getLecture().classColorType);
            messageDialog.setCancelable(false);
            // Codes 1, 2 and 3 each choose a message; any other code shows the dialog with only
            // its button text.
            if (errorCode == 1) {
                messageDialog.setMessage(R.string.message_tst_has_login_in_other_device_pls_join_class_again);
            } else if (errorCode == 2) {
                messageDialog.setMessage(R.string.message_tst_logon_in_expired_pls_try_again);
            } else if (errorCode == 3) {
                messageDialog.setMessage(R.string.message_live_version_incompatibility);
            }
            messageDialog.setButtonText(SkinViewHelper.getString(R.string.button_zdl));
            messageDialog.setCloseListener(this::finishWithOk);
            messageDialog.setLiveChatStyle();
            messageDialog.show();
        }
    }

    /**
     * The order matters: the begin-class view must exist before the countdown ticks and before the
     * begin listener is set on it.
     */
    public void startLecture(BaseLivePresenter target) {
        whiteboardManager.hideBoardParent();
        createBeginClassView();
        startCountdown(lectureState.getLecture().startTime);
        setBeginClassListener(() -> onClassBegin(target));
        if (isTeacher()) {
            // Teachers get their question items with the lecture marked not yet ended; endLecture
            // sends true instead.
            roomLayout.updateQuestionItems(lectureState.getRoom().canWhite, false);
        }
    }

    public void setupOneToOneLayout() {
        // Only one-to-one lessons hide the settings panel, the whiteboard tools and the function
        // panel here.
        if (lectureState.getLecture().lectureType == eLectureType.one_to_one_live) {
            roomLayout.settingView.setVisibility(View.GONE);
            setWhiteboardVisibility(View.GONE);
            hideWhiteboard();
        }
    }

    /**
     * A second call while the popup is showing only dismisses it. Otherwise the popup is created
     * once, registered as an overlay, and shown with the input state from audioOn.
     */
    public void showMembersPopup(View view, CourseImManager imManager, ChatMessageAdapter adapter) {
        setupOneToOneLayout();

        if (isPopupShowing()) {
            membersPopup.dismiss();
            return;
        }

        if (membersPopup == null) {
            membersPopup = new ChatWindow(activity, lectureState, imManager, adapter, roomLayout);
        }
        roomLayout.onlineChatPoint.setVisibility(View.GONE);
        // Added on every opening; the set keeps a single entry.
        addWindowToAlternatives(membersPopup);

        hideOverlaysExcept(membersPopup);

        // Dismissing the popup puts back the unselected chat icon, which the end of this method
        // replaced with the selected one.
        membersPopup.setOnDismissListener(() -> resetMembersIcon());
        int[] location = new int[2];
        view.getLocationInWindow(location);
        membersPopup.setInputEnabled(audioOn);

        // One-to-many lessons in the speaker or list layout pin the popup to the right. Other
        // layouts place its left edge a scaled width left of the anchor: for example, an anchor at
        // x 1200 with scaleHeight(674) giving 700 puts it at x 500.
        if (lectureState.getLecture().lectureType == eLectureType.one_to_many_live) {
            if ((lectureState.getLayoutType() == eClassLayoutType.speaker ||
                    lectureState.getLayoutType() == eClassLayoutType.list)) {
                membersPopup.showAtLocation(view, Gravity.RIGHT, 0, 0);
            } else {
                membersPopup.showAtLocation(view, Gravity.NO_GRAVITY,
                        location[0] - SizeUtils.scaleHeight(674), 0);
            }
        } else {
            membersPopup.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - SizeUtils.scaleHeight(654), 0);
        }
        SkinViewHelper.setImageResource(roomLayout.chatImage, R.drawable.btn_live_msg_s);
        membersPopup.scrollToBottom();
    }

    public void showDice(LiveRoomSession parent, DiceArg arg) {
        // ensureDiceController always leaves a controller in place, so the null check that follows
        // always passes.
        ensureDiceController();
        if (diceController != null) {
            diceController.showDice(parent, arg);
        }
    }

    public void showTimer(LiveRoomSession parent, TimerArg arg) {
        // ensureTimerController always leaves a controller in place before the timer is shown.
        ensureTimerController();
        if (timerController != null) {
            timerController.showTimer(parent, arg);
        }
    }

    public void showSignIn(BaseLivePresenter currentUserPresenter) {
        if (signInController == null) {
            signInController = new SeekHelpController(activity, currentUserPresenter);
        }
        // The presenter passed on the first call is kept; later calls only refresh the panel's
        // visibility.
        signInController.refreshVisibility();
    }

    public void endLecture() {
        // Removes the begin-class view and the board tip, shows the settings state and the end
        // time, and teachers then get question items for an ended lecture.
        removeBeginClassView();
        whiteboardManager.hideBoardTip();
        roomLayout.showSettingStatus();
        roomLayout.setEndTime(lectureState.getLecture().endTime);

        if (isTeacher()) {
            roomLayout.updateQuestionItems(lectureState.getRoom().canWhite, true);
        }
    }

    public void requestTeacherVideo(LiveViewWrapper wrapper, String userId) {
        // Starts a fresh CountdownTimer with the user id as its argument; the value its listener
        // returns is played in the wrapper as public-course video.
        dataRequest = new CountdownTimer();
        dataRequest.start(userId, (resultId) -> loadTeacherVideo(wrapper, resultId));
        roomLayout.onlineBoardDocImage.setEnabled(true);
    }

    public void showQuestion(BaseLivePresenter currentUserPresenter, String questionPayload) {
        // The presenter given on the first call is kept; each call starts it with the new payload.
        if (questionController == null) {
            questionController = new RollCallPresenter(activity, currentUserPresenter);
        }
        questionController.start(questionPayload);
    }

    public void startStreamIfReady(BaseLivePresenter target) {
        // When the target has a sub-stream, the share tile is reset and the teacher's screen share
        // is played in it. The tile is made visible in every case, even when target is null.
        if (target != null && target.getWhiteboard().isSubStreamAvailable()) {
            screenShareView.resetVideoView();
            screenShareView.setStartStream(true);
            streamController.startScreenShareView(teacher.txImUserId, screenShareView.getTxVideoView());
        }
        screenShareView.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses what happens after the lecture by account. The QiPei build closes at once; teachers
     * close and open the remark screen only for status done, and any other status does nothing for
     * them.
     */
    public void finishLecture(eLectureStatus status, int studyCount) {
        if (AppBootstrap.isQiPei()) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            return;
        }

        if (AppBootstrap.userSession.isTeacherAccount()) {
            if (status == eLectureStatus.done) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                // finish only schedules the teardown, so the activity can still launch the remark
                // screen afterwards.
                RemarkActivity.launch(activity, lectureState.getLecture());
            }
        } else {
            // A student's remark is required unless the lecture is offline or one-to-one; the web
            // page's result then closes this screen through onRemarkResult.
            boolean isRequired = lectureState.getLecture().lectureType != eLectureType.offline && lectureState.getLecture().lectureType != eLectureType.one_to_one_live;
            MyProfile profile = AppBootstrap.userSession.profile;
            RemarkDetailWebActivity.startForResult(activity, isRequired, profile.userId, profile.nickname, lectureState.getLecture().courseTitle, String.valueOf(lectureState.getLecture().id), lectureState.getLecture().lessonIndex, this::onRemarkResult);
        }
    }

    public void startHelper(BaseLivePresenter currentUserPresenter) {
        // Shares its lazily built panel with showHelperMessage.
        if (liveHelperPanel == null) {
            liveHelperPanel = new ForestallStuPresenter(activity, currentUserPresenter);
        }
        liveHelperPanel.startForestall();
    }

    public void showQuiz(BaseLivePresenter currentUserPresenter) {
        if (quizController == null) {
            // Built once; each call starts a new quiz round on the same controller.
            quizController = new ResponderController(activity, currentUserPresenter);
        }
        quizController.start();
    }

    public void createBeginClassView() {
        // Video-layout lessons use the transparent style; the view is attached to the container
        // that setBeginClassContainer stored and fills it.
        if (lectureState.getLayoutType() == eClassLayoutType.video) {
            beginClassView = new BeginClassView(activity, BeginClassView.Style.transparent);
        } else {
            beginClassView = new BeginClassView(activity);
        }
        beginClassView.attachTo(roomLayout.rtcBigContainerView);
        beginClassView.getRootView().setLayoutParams(new AutoRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void initScreenShare(String defaultResolution) {
        // Only the first call looks up and sets up the tile; later calls, even with another
        // resolution, change nothing.
        if (screenShareView == null) {
            screenShareView = (LiveViewWrapper) activity.findView2(R.id.live_screen_share);
            screenShareView.setRatio(defaultResolution);
            screenShareView.setUser(lectureState.getHostUser(), false);
            screenShareView.setInvalid(lectureState.getLecture().teacher.txImUserId);
            screenShareView.setVisibility(View.INVISIBLE);
            screenShareView.setWrapperOnClickListener(new LiveViewWrapper.WrapperClickListener() {
                @Override
                public void onUserClick(SGalmeTecUser user) {
                    // Tapping the share tile toggles full screen for its first child view.
                    if (isFullScreen()) {
                        exitFullScreen();
                    } else {
                        enterFullScreen(screenShareView, screenShareView.getChildAt(0));
                    }
                }

                @Override
                public void onUserLongClick(SGalmeTecUser galmeTecUser) {

                }
            });
        }
    }

    public boolean isPopupShowing() {
        return membersPopup != null && membersPopup.isShowing();
    }

    public void bindScreenShareClick(LiveViewWrapper liveViewWrapper) {
        liveViewWrapper.setWrapperOnClickListener(new LiveViewWrapper.WrapperClickListener() {
            @Override
            public void onUserClick(SGalmeTecUser user) {
                // Tapping your own tile does nothing; any other tile toggles full screen for its
                // first child.
                if (AppBootstrap.userSession.isCurrentUser(user)) {
                    return;
                }
                if (isFullScreen()) {
                    exitFullScreen();
                } else {
                    enterFullScreen(liveViewWrapper, liveViewWrapper.getChildAt(0));
                }
            }

            @Override
            public void onUserLongClick(SGalmeTecUser user) {
            }
        });
    }

    /**
     * Connects the doc control panel's buttons to the whiteboard controller and to the room
     * callback. Board switches need a target; the dice, timer and remove buttons pass null to the
     * callback.
     */
    private void setupWhiteboard(MemberActionTarget target, LiveRoomCallback callback) {
        roomLayout.setWhiteboardDocListener(new LiveWhiteboardDocControlView.DocControlListener() {
            private static void ignoreResult(boolean result) {
            }

            private static void toastIfOpenFailed(boolean result) {
                if (!result) {
                    ToastUtils.showResToast(AppBootstrap.appSettings.getContext(), R.string.message_tst_open_failed);
                }
            }

            @Override
            public void onWhiteboardSwitch(boolean open) {
                if (target == null) {
                    return;
                }

                // Opening hides the tool panel first; if the source fails to open, a toast is
                // shown.
                if (open) {
                    setWhiteboardVisibility(View.GONE);

                    whiteboardManager.openSource(target, (result) -> {
                        toastIfOpenFailed(result);
                    });
                } else {
                    whiteboardManager.closeBoardOfMode(target, TEduBoardSubview.eBoardMode.White);
                }
            }

            @Override
            public void onDiceClick() {
                if (callback != null) {
                    callback.showDice(null);
                }
            }

            @Override
            public void onTimerClick() {
                if (callback != null) {
                    callback.showTimer(null);
                }
            }

            @Override
            public void onRemoveUserClick() {
                if (callback != null) {
                    callback.removeUser(null);
                }
            }

            @Override
            public void onStaffSwitch(boolean open) {
                if (target == null) {
                    return;
                }

                // The staff board refuses to open while the board mode is already Staff and asks
                // to close the current doc first.
                if (open) {
                    if (whiteboardManager.getBoardMode() == TEduBoardSubview.eBoardMode.Staff) {
                        ToastUtils.showLongResToast(AppBootstrap.appSettings.getContext(), R.string.message_close_wb_doc_first);
                        return;
                    }
                    setWhiteboardVisibility(View.GONE);
                    whiteboardManager.openStaffBoard(target);
                } else {
                    whiteboardManager.closeBoardOfMode(target, TEduBoardSubview.eBoardMode.Staff);
                }
            }

            @Override
            public void onAnswerCardClick(boolean ques) {
                // Needs pollDialog from showRollCall; the result is ignored.
                pollDialog.start(getActivity(LiveRoomController.this), (result) -> {
                    ignoreResult(result);
                });
            }

            @Override
            public void onDocSwitch(boolean open) {
                if (target == null) {
                    return;
                }

                if (open) {
                    // A doc refuses to open while the board mode is White, with the same toast as
                    // the staff case.
                    if (whiteboardManager.getBoardMode() == TEduBoardSubview.eBoardMode.White) {
                        ToastUtils.showLongResToast(AppBootstrap.appSettings.getContext(), R.string.message_close_wb_doc_first);
                        return;
                    }
                    setWhiteboardVisibility(View.GONE);
                    whiteboardManager.openDoc(target);
                } else {
                    whiteboardManager.closeBoardOfMode(target, TEduBoardSubview.eBoardMode.Doc);
                }
            }

            @Override
            public void onStopTimerClick() {
                if (callback != null) {
                    callback.stopTimer();
                }
            }
        });
    }

    /**
     * The online chat button toggles the given member panel through onPanelClick.
     */
    public void bindQuestionButton(app.classroom.online.BaseLivePresenter<?> memberPanel) {
        roomLayout.setOnlineChatClickListener(view -> onPanelClick(memberPanel, view));
    }

    /**
     * The student version of the exit dialogs: leaving does nothing here, and quitting always
     * leaves the room without ending the course.
     */
    public void showExitDialog(BaseLivePresenter currentUserPresenter) {
        roomLayout.setLeaveListener(new LiveSettingView.LeaveListener() {
            @Override
            public void onLeave() {

            }

            @Override
            public void onQuit() {
                if (!currentUserPresenter.isLectureStarted()) {
                    MessageDialog.showStyledDialog(getActivity(LiveRoomController.this), lectureState.getLecture().classColorType, SkinViewHelper.getString(R.string.message_dig_sure_exit_live_room_no_speaking), null, view -> {
                        LSLogUtils.dLiveTag("LS_CLICK", String.format("用户: %s, 点击确定按钮退出直播间, living: false", AppBootstrap.userSession.profile.txImUserId));

                        currentUserPresenter.exitRoom(result -> {
                            finishActivity(result);
                        });
                    });
                } else {
                    MessageDialog.showStyledDialog(getActivity(LiveRoomController.this), lectureState.getLecture().classColorType, SkinViewHelper.getString(R.string.message_dig_sure_exit_one_or_many_live_room_stu), null, view -> {
                        LSLogUtils.dLiveTag("LS_CLICK", String.format("用户: %s, 点击确定按钮退出直播间, living: true", AppBootstrap.userSession.profile.txImUserId));
                        currentUserPresenter.exitRoom((result) -> {
                            // After leaving a started lecture, the presenter is told about a
                            // whiteboard change with the user's own IM id before the screen
                            // closes.
                            currentUserPresenter.onWhiteboardChanged(AppBootstrap.userSession.profile.txImUserId);
                            getActivity(LiveRoomController.this).finish();
                        });
                    });
                }
            }

            private void finishActivity(boolean result) {
                getActivity(LiveRoomController.this).finish();
            }
        });
    }

    public void setWhiteboardListener(TEduBoardSubview.BoardStateListener boardStateListener) {
        whiteboardManager.setCourseOpenListener(boardStateListener);
    }

    public View getFullScreenParent() {
        return fullScreenParent;
    }

    public void bindWhiteboardView(ImageView imageView) {
        whiteboardManager.bindBoardEntry(imageView);
    }

    public TrtcLiveRoom getStreamController() {
        return streamController;
    }

    public void bindMessages(CourseImManager courseImManager, ChatMessageAdapter cmdMessageAdapter) {
        courseImManager.setMessageListener(cmdMessages -> onMessagesChanged(cmdMessageAdapter, cmdMessages));
    }

    public void hideWhiteboard() {
        whiteboardManager.closeFuncPanel();
    }

    public void setBeginClassContainer(ViewGroup rtcBigContainerView) {
        // Must be set before createBeginClassView, which attaches to this container.
        roomLayout.rtcBigContainerView = rtcBigContainerView;
    }

    public void setWhiteboardVisible(boolean visible) {
        whiteboardManager.setBoardEnabled(visible);
    }

    @Override
    public boolean isSelected(BaseLivePresenter presenter) {
        // Selected means that the presenter is in the speaking state.
        return presenter.isSpeakingState();
    }

    @Override
    public void select(BaseLivePresenter presenter) {
        // Selecting refreshes the presenter's room state, and the result is ignored.
        presenter.refreshRoomState((success) -> {
            ignoreBoolean(success);
        });
    }

    public boolean isAssistant() {
        return AppBootstrap.userSession.isCurrentUser(lectureState.getLecture().assistant);
    }

    private static void ignoreBoolean(boolean success) {
    }

    private static void ignoreStartResult(boolean result) {
    }

    public void setMenuClickListener(View.OnClickListener listener) {
        roomLayout.setChatClickListener(listener);
    }

    public boolean isWhiteboardOpen() {
        return whiteboardManager.isBoardVisible();
    }

    public void setChatClickListener(View.OnClickListener listener) {
        roomLayout.setPlayAudioVideoSettingClickListener(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void setLinearMode(boolean linear) {
        this.linearMode = linear;
    }

    public void setMembersCount(int count) {
        roomLayout.setPlayAudioVideoSettingVisible(count);
    }

    public boolean isFullScreen() {
        return fullScreenParent != null;
    }

    public boolean isFullScreenView(View view) {
        return fullScreenParent == view;
    }

    public boolean isTeacher() {
        return AppBootstrap.userSession.isCurrentUser(lectureState.getLecture().teacher);
    }

    public void setWhiteboardDocListener(TEduBoardSubview.SwitchFileListener resultListener) {
        whiteboardManager.setBoardEventListener(resultListener);
    }

    public void setWhiteboardPageListener(TEduBoardSubview.VideoStatusListener docStatusActionListener) {
        whiteboardManager.setDocListener(docStatusActionListener);
    }

    public void setBeginClassVisible(boolean visible) {
        // INVISIBLE keeps the container's space in the layout while hiding it.
        roomLayout.rtcBigContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void refreshWhiteboard() {
        whiteboardManager.showBoardTip();
    }

    public void setWhiteboardLocked(boolean locked) {
        whiteboardManager.showBoard(locked);
    }

    public void resetWhiteboardView() {
        whiteboardManager.showBoardParent();
    }

    public void runWhiteboardCallback(BooleanFinishListener callback) {
        // The board's result passes through finishWithResult, which updates the board status on
        // success and then calls the given callback.
        whiteboardManager.showBoardWithCallback((r) -> finishWithResult(callback, r));
    }

    public void setMembersIcon(int resId) {
        // Only 0 gives the selected members icon; any other value, such as View.GONE, which is 8,
        // gives the normal one.
        roomLayout.setMicTipIcon((resId == 0) ? R.drawable.btn_live_members_s : R.drawable.btn_live_members_n);
    }

    public void setWhiteboardEnabled(boolean open) {
        whiteboardManager.setBoardInteractive(open);
    }

    public void setWhiteboardVisibility(int visible) {
        whiteboardManager.setToolVisibility(visible);
    }


    private void resetMembersIcon() {
        SkinViewHelper.setImageResource(roomLayout.chatImage, R.drawable.btn_live_msg_n);
    }

    private void onOverlayClosed(int resultCode, Object item) {
        // Whatever result arrives, every registered overlay is closed.
        hideOverlaysExcept(null);
    }

    private static void loadTeacherVideo(LiveViewWrapper teacherVideoView, String teacherId) {
        // The wrapper always plays the stream as public-course video.
        teacherVideoView.startPlay(teacherId, eLectureType.public_course);
    }

    private static boolean handleTouch(GestureDetector gestureDetector, View v, MotionEvent event) {
        // Every event goes to the detector, and returning true consumes the touch.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private static void triggerSwitch(int resultCode, LiveSwitchButtonView.SwitchListener listener) {
        // The result code is ignored, and the switch is confirmed every time.
        listener.confirm();
    }

    /**
     * A static accessor that lets the anonymous listeners reach the hosting activity through the
     * controller.
     */
    static BaseActivity getActivity(LiveRoomController<?> controller) {
        return controller.activity;
    }
}
