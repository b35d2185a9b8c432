/*
 * Drives a multi-user live classroom screen by tying four collaborators together: a room frame
 * controller for the whiteboard, menus and dialogs; a carousel layout for the user video windows;
 * a user-list presenter; and a multi-user room presenter that is built with this object as its
 * lecture callback. The constructor must build them in a fixed order: frame, then carousel, then
 * room presenter, then callbacks. After that it wires taps, long presses and settings switches to
 * room actions. Two wait handles share one waiter, and its finish callback installs the carousel
 * item listener and starts the heartbeat. onRoomStateReady and showTipMessage each complete one
 * handle. onDestroy releases everything and sets frame to null, and the callbacks that null-check
 * frame become no-ops after that.
 */
package app.live;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.ilive.bean.msg.IIMMessage;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.live.model.DiceArg;
import com.quanevan.service.live.model.TimerArg;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eSilentType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.controller.LiveCarouselHelper;
import com.quanevan.tyty.inst.ui.live.ui.common.LiveSettingView;
import com.quanevan.tyty.inst.ui.live.ui.o2m.TopViewItem;
import com.quanevan.tyty.inst.ui.live.view.LiveViewWrapper;
import com.quanevan.tyty.inst.ui.live.whiteboard.TEduBoardSubview;

import app.trtc.TrtcLiveRoom;
import app.trtc.SuccessCallback;
import live.room.LiveLectureCallback;
import live.room.LiveRoomCallback;
import live.room.LiveRoomController;
import app.live.room.LiveRoomState;
import app.live.dialog.LiveUserInfoDialog;
import app.live.dialog.LiveImSendDialog;
import app.live.control.BaseLivePresenter;
import app.live.o2m.LiveMultiUserPresenter;
import app.classroom.online.ChatMessage;
import app.classroom.online.LiveUserListPresenter;
import app.whiteboard.WhiteboardManager;
import app.im.callback.ConnectionCallback;
import app.im.callback.IMMessageCallback;
import app.util.TaskWaiter;
import app.util.ToastUtils;
import app.helper.TimeUtils;
import app.device.SizeUtils;
import callback.BooleanFinishListener;
import live.stream.LiveStreamManager;
import live.stream.MicSwitchPopup;
import im.ImManager;
import resource.SkinUtils;
import resource.SkinViewHelper;
import tracking.ClickTracker;

import java.util.List;

/**
 * Receives lecture events from the room presenter, which is given this instance in initController.
 * Each event is routed to the frame, the carousel or the room presenter.
 */
public class LiveRoomPresenter2 implements LiveLectureCallback {
    private final BaseActivity activity;
    private final LiveRoomState liveInfo;
    /**
     * Created in initCarousel. Every placement of a user window goes through it or its
     * carouselHelper, including the platform user, the big view, the top list and the waiting
     * state.
     */
    private LiveUsersLayout carousel;
    /**
     * The user-list presenter. Its page index callback updates the members icon. Its number pick
     * callback feeds setTickInterval, and its banner callback drives the ban-all-mic flow in
     * onMuteChanged.
     */
    private final LiveUserListPresenter boardController;
    /**
     * Created in initController, after the carousel exists. Almost every callback dereferences it
     * without a null check. It is released both by clearUsers and by onDestroy.
     */
    private LiveMultiUserPresenter roomController;
    /**
     * Set to null at the end of onDestroy. The callbacks that copy it to a local or test it for
     * null then return quietly.
     */
    private LiveRoomController<BaseLivePresenter<LiveRoomCallback, ChatMessage>> frame;
    /**
     * 点击头像之后的对话框
     */
    private LiveUserInfoDialog userActionDialog;
    /**
     * The carousel item of the host user, found by the lecture teacher's IM id. showMessage also
     * fills it with the entering user when that user is the current user.
     */
    private TopViewItem teacherItem;
    /**
     * Assigned only if the room state has an online user at construction time, and null otherwise.
     * The constructor and showMessage use it without a null check.
     */
    private TopViewItem onlineUserItem;
    /**
     * Bound to the main looper, so that the heartbeat's platform refresh runs on the UI thread
     * whatever thread the heartbeat callback arrives on.
     */
    private final Handler mainHandler;
    /**
     * Only the most recently posted refresh runnable is kept, and that is the one clearListeners
     * removes.
     */
    private Runnable refreshTask;

    /**
     * Completed by onRoomStateReady. Together with previewWait, it gates the waiter's finish
     * callback.
     */
    private final BooleanFinishListener roomStateWait;
    /**
     * Completed at the end of showTipMessage, once the host video view has been handed to the room
     * presenter.
     */
    private final BooleanFinishListener previewWait;
    /**
     * The last mute flag reported by the whiteboard video status listener. onSilentModeSet reads
     * it to decide whether to re-apply a local mute when silent mode is turned on.
     */
    private boolean boardMuted;

    /**
     * Builds and cross-wires all collaborators, then installs the long-press user dialog, the
     * settings switches and the whiteboard bindings. It ends by clearing the room presenter's room
     * state listener.
     */
    public LiveRoomPresenter2(BaseActivity activity, LiveRoomState liveInfo) {
        this.activity = activity;
        this.liveInfo = liveInfo;
        // Both handles come from the same waiter, so the finish callback is tied to these two
        // handles and to nothing else.
        TaskWaiter waiter = new TaskWaiter("waitLiveRoomStateFinish");
        this.roomStateWait = waiter.newWaitHandle("waitRoomStateFinish");
        this.previewWait = waiter.newWaitHandle("waitStartPreview");
        // The ready flag is ignored: onPlatformChange always runs initCarouselListener.
        waiter.setFinishCallback(ready -> onPlatformChange(ready));

        this.mainHandler = new Handler(Looper.getMainLooper());
        // The frame must exist before initCarousel, which passes it to LiveUsersLayout and changes
        // frame.roomLayout. initCarousel must run before initController, which binds the carousel
        // helper, and bindCallbacks needs roomController. Keep this order.
        this.frame = new LiveRoomController<>(activity, liveInfo);

        // The page index reported by the list presenter goes to frame.setMembersIcon, so frame
        // must already exist here.
        boardController = new LiveUserListPresenter(activity, liveInfo, index -> setPageIndex(index));

        initCarousel();
        initController();
        bindCallbacks();

        // 如果用户已经上台， 绑定麦克风
        if (liveInfo.getOnlineUser() != null) {
            // onlineUserItem is non-null here because initCarousel creates it under the same
            // condition.
            roomController.getWhiteboard().bindWrapper(onlineUserItem.liveView);
        }

        // The room presenter handles the room actions of the user list.
        boardController.setRoomListener(roomController);

        // The picked value is passed to setTickInterval through setMaxVideo. It replaces the
        // interval of 15 that initCarouselListener sets.
        boardController.setNumberPickListener(index -> setMaxVideo(index));
        // Toggling the banner pushes the current queue's user ids to the room presenter before
        // calling banAllMic.
        boardController.setBannerListener(enable -> onMuteChanged(enable));

        boardController.setBannerEnabled(true);


        // The whiteboard container is shown at once. Whether the whiteboard counts as open is
        // tracked separately by frame.isWhiteboardOpen, which isRecording reports.
        frame.setWhiteboardVisibility(View.VISIBLE);
        frame.bindQuestionButton(boardController);

        frame.showRollCall(roomController.getImManager());
        frame.bindRoomButtons(roomController);
        // The settings panel gets the host item's video and placeholder views, so the host item
        // from initCarousel must exist.
        frame.setupSettings(roomController, teacherItem.liveView, teacherItem.placeholderView);

        frame.setupLeaveMenu(roomController);

        frame.setupWhiteboardHost(roomController,this);

        // Status changes from the whiteboard video listener are sent to onBoardMuteChanged.
        frame.setWhiteboardPageListener(createBoardListener());

        // The chat tool button opens the silent-mode menu through onToolClick, and the click is
        // tracked first.
        frame.setChatClickListener(view->onToolClick(view));

        // The menu button either opens the text send dialog or the members popup, depending on the
        // layout type. See onLayoutClick.
        frame.setMenuClickListener(view->onLayoutClick(view));

        // Tap and long-press handling for every carousel window.
        carousel.carouselHelper.setUserClickListener(new LiveCarouselHelper.UserClickListener() {
            @Override
            public void onUserClick(TopViewItem topViewItem,SGalmeTecUser user) {
                // A tap on an empty slot, or one made while the room presenter does not allow
                // actions, is ignored.
                if(user==null||!roomController.isAllowed())return;
                // Only the current online user or the current platform user reacts to a tap. It
                // refreshes the board when the whiteboard is open, and otherwise puts that view
                // in full screen.
                if(liveInfo.getOnlineUser()!=null&&user.txImUserId.equals(liveInfo.getOnlineUser().txImUserId)
                        ||(getTeacherUser()!=null&&getTeacherUser().txImUserId.equals(user.txImUserId))) {
                    if (frame.isWhiteboardOpen()) {
                        carousel.resetFocusedWrapper();
                    } else {
                        carousel.enterFullScreen(topViewItem.liveView);
                    }
                }
            }

            @Override
            public void onUserLongClick(TopViewItem topViewItem,SGalmeTecUser user) {
                // Long press opens the per-user action dialog. The host user is refused only when
                // the whiteboard is closed and the layout is not video, and a window shown full
                // screen is refused in every case.
                if(!roomController.isAllowed())return;
                if(isTeacherUser(user)&&!isRecording()){
                    if(liveInfo.getLayoutType() != eClassLayoutType.video) {
                        return;
                    }
                }
                if(frame.isFullScreenView(topViewItem.liveView))return;
                // The dialog is created once and reused. A new action listener is set on every
                // long press, so the handlers below act on the user and item of the latest press.
                if(userActionDialog==null){
                    userActionDialog = new LiveUserInfoDialog(activity,liveInfo.getLecture().classColorType);
                }
                userActionDialog.setUserMicStates(roomController.getWhiteboard().getAudioStates());
                userActionDialog.show();
                // Interaction mode is set for the current user and for the teacher id.
                userActionDialog.setInteractionMode(liveInfo.isSelf(user.txImUserId)||liveInfo.isTeacherId(user.txImUserId));
                // The platform controls appear only when the room state reports ready.
                userActionDialog.setPlatformContainerVisible(liveInfo.isReady());
                // With the whiteboard open, the dialog's toggle state reflects whether the user is
                // on the platform. Otherwise it reflects whether the user holds the big view.
                userActionDialog.showUser(user, isRecording() ? carousel.isPlatformUser(user.txImUserId) : carousel.isBigUser(user.txImUserId));
                userActionDialog.setActionListener(new LiveUserInfoDialog.LiveUserInfoListener() {
                    private void onMicChanged(boolean success) {
                        activity.dismissLoading();
                        if (success) {
                            userActionDialog.hide();
                        }
                    }
                    // Runs after giveFlowers reports back. On failure the dialog stays open and
                    // nothing changes.
                    private void onFlowersGiven(TopViewItem topViewItem, SGalmeTecUser user, boolean succ) {
                        if (succ) {
                            userActionDialog.hide();
                            // The flower count is written only when the item's placeholder belongs
                            // to the recipient. Errors from setTopFlower are
                            // printed and swallowed.
                            if (topViewItem.placeholderView.getTxUserId().equals(user.txImUserId)) {
                                try {
                                    topViewItem.setTopFlower(user.lectureFlower);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    @Override
                    public void onPaintToggle() {
                        boolean drawEnable = user.drawEnable;
                        LSLogUtils.dLiveTag("LS_CLICK", String.format("Time: %s, Click SetDrawEnable in dialog, " +
                                "Do: %s, TargetUser: %s, TeacherImId: %s", TimeUtils.formatNowWithMillis(),
                                (!drawEnable ? "LIVE_AUTHORIZED_BRUSH" : "LIVE_UNAUTHORIZED_BRUSH"), user.txImUserId, liveInfo.getHostUser().txImUserId));
                        roomController.removeUser(user);
                        userActionDialog.hide();
                    }

                    @Override
                    public void onGiveFlower() {
                        LSLogUtils.dLiveTag("LS_CLICK", String.format("Time: %s, Click GIVE_FLOWERS in dialog, " +
                                "TeacherImId: %s", TimeUtils.formatNowWithMillis(), liveInfo.getHostUser().txImUserId));
                        // Gives a fixed count of 5 flowers to the long-pressed user.
                        roomController.giveFlowers(user, 5, success -> onFlowersGiven(topViewItem, user, success));

                    }

                    @Override
                    public void onPlatformToggle() {
                        // Used only to label the log entry.
                        boolean isPlatformUser = TextUtils.equals(user.txImUserId, carousel.getPlatformUserId());
                        LSLogUtils.dLiveTag("LS_CLICK", String.format("Time: %s, Click ChangeUpPlatState in dialog, " +
                                "Do: %s, TargetUser: %s, TeacherImId: %s", TimeUtils.formatNowWithMillis(),
                                (isPlatformUser ? "DOWN_PLATFORM" : "UP_PLATFORM"), user.txImUserId, liveInfo.getHostUser().txImUserId));
                        // The action applies only to a user in the carousel's top list whose
                        // window is the one that was long-pressed.
                        if (!carousel.isUserInTopList(user.txImUserId)) {
                            return;
                        }
                        if (!topViewItem.placeholderView.getTxUserId().equals(user.txImUserId)) {
                            return;
                        }
                        SGalmeTecUser sGalmeTecUser2 = user;
                        // For the current platform user, inviteUser is called with true; the log
                        // labels this DOWN_PLATFORM. Any other user gets requestSpeak, and their
                        // carousel window's mic icon is refreshed from the whiteboard audio state.
                        if (sGalmeTecUser2.txImUserId.equals(carousel.getPlatformUserId())) {
                            roomController.inviteUser(user, true, null);
                        } else {
                            roomController.requestSpeak(user, null);
                            LiveViewWrapper wrapper = carousel.carouselHelper.findWrapper(user.txImUserId);
                            if (wrapper != null) {
                                wrapper.setMicStatus(roomController.getWhiteboard().isAudioOn(sGalmeTecUser2.txImUserId));
                            }
                        }
                        userActionDialog.hide();
                    }

                    @Override
                    public void onMicToggle() {
                        // The flag reads the current audio state, so a user whose audio is on is
                        // the one to be closed. For example, audio on gives closed = true, which
                        // logs CLOSE_MIC.
                        boolean closed = roomController.getWhiteboard().isAudioOn(user.txImUserId);
                        LSLogUtils.dLiveTag("LS_CLICK", String.format("Time: %s, Click ChangeMic in dialog, Do: %s, TargetUser: %s, TeacherImId: %s",
                                TimeUtils.formatNowWithMillis(), (closed ? "CLOSE_MIC" : "OPEN_MIC"), user.txImUserId, liveInfo.getHostUser().txImUserId));
                        // The teacher's mic and any user the room presenter no longer lists as
                        // online are left alone, and no loading indicator is shown for them.
                        if (isTeacherUser(user)) {
                            return;
                        }
                        if (roomController.getOnlineUser(user.txImUserId) == null) {
                            return;
                        }
                        activity.showLoadingOnUi();
                        // Whether the mic is to be closed is passed as muteUser's mute flag.
                        // onMicChanged always dismisses the loading indicator, but it hides the
                        // dialog only on success.
                        roomController.muteUser(user, closed, success -> onMicChanged(success));
                    }
                });
            }
        });

        // Maps the settings panel switches onto room presenter calls.
        frame.roomLayout.setSwitchButtonListener(new LiveSettingView.SwitchButtonListener() {
            @Override
            public void onRefresh() {
                // A refresh goes ahead only when the room presenter currently allows the click.
                if (roomController.isClickAllowed()) {
                    roomController.refreshRoom();
                }
            }

            @Override
            public void onMicSwitched(boolean on) {
                roomController.setCameraMute(on);
            }

            @Override
            public void onVideoSwitched(boolean on) {
                // See setMicMuted, which inverts the flag and updates the current user's mic
                // icons.
                setMicMuted(on);
            }

            @Override
            public void onFrontCameraSwitched(boolean useFrontCamera) {
                roomController.switchCamera(useFrontCamera);
            }

            @Override
            public void onMirrorSwitched(boolean openLocalMirror) {
                roomController.setLocalAudio(openLocalMirror);
            }
        });

        // The user-list drag layout joins the frame's alternative views. hideDice checks its
        // visibility before showing the board tools.
        frame.addViewToAlternatives(boardController.getDragLayout());

        // 点击屏幕分享，打开或者关闭白板
        if (carousel.whiteboardImage != null) {
            // Exists only in layouts where the carousel provides a screen-share image.
            frame.bindWhiteboardView(carousel.whiteboardImage);
        }

        // Message binding is skipped in the around layout.
        showMediaBoard();

        roomController.setRoomStateListener(null);
    }

    /**
     * Chooses the number of visible slots and applies it to the room presenter. The carousel's
     * count for size is used unless the current user is on the platform or the layout is around,
     * in which case the resolution-based count wins. refreshFirstPage passes -1 for size.
     */
    private void refreshCarouselPage(int size) {
        int slotCount = carousel.getSlotCount(size, true);
        if (isOnPlatform(AppBootstrap.userSession.profile.txImUserId)) {
            slotCount = carousel.getSlotCountForResolution(true);
        } else if (liveInfo.getLayoutType() == eClassLayoutType.around) {
            slotCount = carousel.getSlotCountForResolution(true);
        }
        roomController.applyLayout(true, slotCount);
    }

    /**
     * The carousel's slot count for the current resolution, with the flag always true.
     */
    public int getResolutionSlotCount() {
        return carousel.getSlotCountForResolution(true);
    }

    /**
     * The carousel's slot count for the current layout. showTipMessage and arrangeBigWrapper pass
     * it to the room presenter.
     */
    public int getPlatformCount() {
        return carousel.getSlotCountForLayout(true);
    }

    public void setChatAdapter(BaseAdapter baseAdapter) {
        carousel.setChatAdapter(baseAdapter);
    }

    /**
     * Despite the name, returns the carousel's current platform user, which may be null. Many
     * checks in this class treat null as no one on the platform.
     */
    public SUser getTeacherUser() {
        return carousel.getPlatformUser();
    }


    /**
     * Shows the host stream. In the video layout the top strip becomes visible, and the lecture
     * view ends. The host's carousel window, or failing that the big window, gets its mic icon
     * cleared and is handed to the room presenter as the remote view. With neither window found it
     * returns early and previewWait is not completed here.
     */
    @Override
    public void showTipMessage(String msg) {
        if (liveInfo.getLayoutType() == eClassLayoutType.video) {
            carousel.topView.setVisibility(View.VISIBLE);
        }
        frame.endLecture();
        TopViewItem item = carousel.carouselHelper.getItem(liveInfo.getHostUser().txImUserId);
        LiveViewWrapper liveViewWrapper = item.liveView;
        if (liveViewWrapper == null) {
            liveViewWrapper = carousel.findBigWrapper();
        }
        if (liveViewWrapper == null) {
            return;
        }
        liveViewWrapper.setMicStatus(false);
        liveViewWrapper.K();
        // The frame's data request reports a string, which becomes the carousel helper's stream
        // id.
        frame.startDataRequest(msg, millisString -> onStreamReady(millisString));
        roomController.setRemoteView(liveViewWrapper.getTxVideoView(), false, 1, getPlatformCount(), null);
        carousel.carouselHelper.refreshAll();
        // Completes one of the two handles that gate initCarouselListener.
        this.previewWait.onFinish(true);
    }

    @Override
    public void setCountdown(int seconds) {
        if (frame != null) frame.showKickDialog(seconds);
    }

    /**
     * A user has entered. A user holding the big view, or holding the platform while the
     * whiteboard is open, is first re-invited with false. The user's window is then filled:
     * onlineUserItem for the teacher id, teacherItem for the current user, and otherwise an
     * existing or newly added carousel item. Only the last case updates the flower count.
     */
    @Override
    public void showMessage(String userId, boolean canBeRemoved) {
        SGalmeTecUser user = roomController.getOnlineUser(userId);
        if (user == null) {
            LSLogUtils.dAli("用户信息为空, userEnterWithCheck, " + userId);
            return;
        }
        if (carousel.isBigUser(userId)) {
            roomController.inviteUser(user, false, null);
        } else if (isRecording() && carousel.isPlatformUser(userId)) {
            roomController.inviteUser(user, false, null);
        }
        if (liveInfo.isTeacherId(userId)) {
            onlineUserItem.setUser(user);
            onlineUserItem.setMicStatus(roomController.getWhiteboard().isAudioOn(user.txImUserId));
            roomController.getWhiteboard().bindWrapper(onlineUserItem.liveView);
            return;
        }
        if (liveInfo.isSelf(userId)) {
            this.teacherItem.setUser(user);
            this.teacherItem.setMicStatus(roomController.getWhiteboard().isAudioOn(user.txImUserId));
            roomController.getWhiteboard().bindWrapper(this.teacherItem.liveView);
            return;
        }
        // An item already present for the user is reused. Otherwise the user is added to the
        // carousel, and the result may be null.
        TopViewItem item = carousel.carouselHelper.containsUser(user.txImUserId) ? carousel.carouselHelper.getItem(user.txImUserId) : carousel.carouselHelper.addUser(user);
        if (item != null) {
            LiveViewWrapper liveViewWrapper = item.liveView;
            item.removeUser(user);
            item.setMicStatus(roomController.getWhiteboard().isAudioOn(user.txImUserId));
            roomController.getWhiteboard().bindWrapper(liveViewWrapper);
        }
        carousel.updateFlowerCount(user);
    }

    /**
     * Only the list presenter's status icons are refreshed. Both arguments are ignored.
     */
    @Override
    public void setPlaybackState(boolean playing, boolean showControls) {
        boardController.updateStatusIcons();
    }

    @Override
    public void hideDice() {
        // Board tools appear only while the member list panel is hidden.
        if (boardController.getDragLayout() == null || boardController.getDragLayout().getVisibility() == View.GONE) {
            frame.roomLayout.whiteboardFuncContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the stream manager's speaking states to the list presenter before binding the message
     * data, so the first bind can use them.
     */
    public void attachController(ChatMessage message, LiveStreamManager streamManager, BooleanFinishListener listener) {
        boardController.setSpeakingStates(streamManager.getAudioStates());
        boardController.bindData(message, listener);
    }

    /**
     * Only writes a log entry.
     */
    @Override
    public void hideAll() {

        LSLogUtils.dTwbTag("TX_WHITE_BOARD INIT", "TeaO2MView showRetryWhiteboard");
    }

    /**
     * Gives the list presenter the current carousel queue. If isProduct17 reports true and the
     * saved AlicatDeviceTip flag is false, it shows the tip dialog. It then completes
     * roomStateWait.
     */
    public void onRoomStateReady() {
        boardController.setStreamConfig(carousel.carouselHelper.getQueue());
        if (AppBootstrap.isProduct17() && !AppBootstrap.kidsSetting.getBooleanValueByKey("AlicatDeviceTip")) {
            showAlicatTip();
        }
        roomStateWait.onFinish(true);
    }

    @Override
    public void clearBoard() {
        LiveRoomController<BaseLivePresenter<LiveRoomCallback, ChatMessage>> frameController = this.frame;
        if (frameController != null)
            frameController.stopQuiz();
    }

    @Override
    public void stopRecording() {
        LiveRoomController<BaseLivePresenter<LiveRoomCallback, ChatMessage>> frameController = this.frame;
        if (frameController != null)
            frameController.handleDiceCommand(roomController);
    }

    /**
     * A user has left. Their whiteboard state is cleared and any full-screen view of their window
     * is reset. A user in the waiting state is marked as leaving. When actions are allowed, a
     * platform user is re-invited with true and a top-list user is marked as leaving the platform.
     * When actions are not allowed, a top-list user is simply marked as leaving.
     */
    @Override
    public void onMessageReceived(String userId) {
        roomController.getWhiteboard().onUserRemoved(userId);
        if (carousel.carouselHelper.getItem(userId) != null && frame.isFullScreenView(carousel.carouselHelper.getItem(userId).liveView))
            carousel.resetFocusedWrapper();

        SGalmeTecUser user = roomController.getOnlineUser(userId);
        // The user must still be known to the room presenter, otherwise nothing more is done.
        if (user == null) return;
        if (carousel.carouselHelper.isWaiting(userId)) {
            carousel.carouselHelper.markLeave(user);
        } else if (roomController.isAllowed()) {
            if (user.txImUserId.equals(carousel.getPlatformUserId())) {
                roomController.inviteUser(user, true, null);
            }
            if (carousel.isUserInTopList(user.txImUserId)) {
                carousel.carouselHelper.markPlatformLeave(user);
            }
        } else if (carousel.isUserInTopList(user.txImUserId)) {
            carousel.carouselHelper.markLeave(user);
        }
    }

    @Override
    public void showDice(DiceArg diceArg) {
        LiveRoomController<BaseLivePresenter<LiveRoomCallback, ChatMessage>> frameController = this.frame;
        if (frameController != null)
            frameController.showDice(roomController, diceArg);
    }

    @Override
    public void removeUser(String userId) {
        LiveRoomController<BaseLivePresenter<LiveRoomCallback, ChatMessage>> frameController = this.frame;
        if (frameController != null)
            frameController.showQuestion(roomController, userId);
    }

    /**
     * Removes the user's window. In the video layout, with the whiteboard closed and no platform
     * user left, the carousel goes back to the flex layout and the document button is hidden.
     */
    public void onPlatformUserRemoved(String userId, boolean removeFromPlatform) {
        carousel.removeUserFromScreen(userId);
        if (liveInfo.getLayoutType() == eClassLayoutType.video && !isRecording() && getTeacherUser() == null) {
            carousel.switchToFlexLayoutAnimated();
            frame.roomLayout.onlineBoardDocImage.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * In the video layout with the flex mode active, the carousel first switches to the linear
     * layout with animation. The user is moved on screen once that finishes, whether or not the
     * switch succeeded. In all other cases the user is moved at once.
     */
    public void showUserOnScreen(String userId) {
        if (liveInfo.getLayoutType() == eClassLayoutType.video &&
                carousel.topView.getLayouMode() == LiveCarouselHelper.eLayoutMode.FlexLayout) {
            carousel.switchToLinearLayoutAnimated(success -> onLayoutReset(userId, success));
        } else {
            moveUserOnScreen(userId);
        }
    }

    /**
     * When add is true the user is added, and nothing happens if the user is already present. When add
     * is false the user is removed, and the platform slot is released first if the user holds it.
     * The current queue is always returned.
     */
    public OnlineUserQueue updatePlatformUser(boolean add, SGalmeTecUser user, SuccessCallback callback) {
        if (add) {
            if (carousel.carouselHelper.containsUser(user.txImUserId)) {
                return carousel.carouselHelper.getQueue();
            }
            // The current platform user is passed along with the new user, and the callback is
            // handed to the carousel helper.
            carousel.carouselHelper.insertUser(user, (SGalmeTecUser) getTeacherUser(), callback);
        } else if (carousel.carouselHelper.containsUser(user.txImUserId)) {
            if (carousel.carouselHelper.isWaiting(user.txImUserId)) {
                LSLogUtils.d("异常，用户处在等待队列，" + user.txImUserId);
            }
            // The platform slot is released while the user is still in the queue, and only then is
            // the user removed.
            releaseTeacher(user);
            carousel.carouselHelper.removeUser(user);
        } else {
            return carousel.carouselHelper.getQueue();
        }
        return carousel.carouselHelper.getQueue();
    }

    /**
     * Binds IM messages and room info to the frame in every layout except around.
     */
    public void showMediaBoard() {
        if (liveInfo.getLayoutType() != eClassLayoutType.around) {
            frame.bindMessages(roomController.getImManager(), roomController.getRoomInfo());
        }

    }

    /**
     * Starts the lecture view. In the video layout it hides the top strip, which showTipMessage
     * makes visible again.
     */
    @Override
    public void resetDice() {
        frame.startLecture(roomController);
        if (liveInfo.getLayoutType() == eClassLayoutType.video) {
            carousel.topView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Listeners are cleared first so that no heartbeat refresh or carousel item callback reaches
     * objects released below. Frame is released and set to null last, and the null-checking
     * callbacks then return quietly.
     */
    @Override
    public void onDestroy() {
        clearListeners();
        if (userActionDialog != null) {
            userActionDialog.dismissIfShowing();
        }
        carousel.carouselHelper.release();
        roomController.release();
        frame.release();
        frame = null;
        // Clears the static popup reference so that it does not outlive this screen.
        if (MicSwitchPopup.instance != null) {
            MicSwitchPopup.instance = null;
        }
    }

    @Override
    public void clearStage() {
        if (frame == null) {
            return;
        }
        // Layout is rearranged only while the whiteboard is open.
        if (!frame.isWhiteboardOpen())
            return;

        // When actions are not allowed, the begin-class view is shown, and in the video layout the
        // carousel goes to the flex layout without the flag.
        if (!roomController.isAllowed()) {
            frame.beginClassView.setRootVisibility(View.VISIBLE);
            if (liveInfo.getLayoutType() == eClassLayoutType.video) {
                carousel.switchToFlexLayoutWithFlag(false);
            }
        } else {
            frame.roomLayout.onlineBoardDocImage.setVisibility(View.INVISIBLE);
            // The page panel's visibility is saved before the overlays close (the panel is one of
            // them) and reapplied after a video layout reset that has no platform user.
            int visibility = frame.roomLayout.whiteboardDocControlView.getVisibility();
            frame.hideOverlaysExcept(null);
            SGalmeTecUser user = carousel.getPlatformUser();
            if (liveInfo.getLayoutType() == eClassLayoutType.video && user == null) {
                carousel.switchToFlexLayoutAnimated();
                frame.roomLayout.whiteboardDocControlView.setVisibility(visibility);
            } else if (liveInfo.getLayoutType() != eClassLayoutType.video) {
                // In non-video layouts the teacher video is shown again for the current platform
                // user.
                carousel.showTeacherVideo(true, carousel.getPlatformUser());
            }
        }

    }

    /**
     * The lecture's status changed; when it is over the frame closes the lecture.
     */
    @Override
    public void updateLectureStatus(eLectureStatus status, int studyCount) {
        if (frame != null) {
            frame.finishLecture(status, studyCount);
        }
    }

    @Override
    public boolean isRecording() {
        return frame.isWhiteboardOpen();
    }

    @Override
    public void hideStage() {
        if (frame.isWhiteboardOpen())
            carousel.resetFocusedWrapper();
    }

    /**
     * Runs from the waiter's finish callback once both handles are done. It installs the carousel
     * item listener, refreshes the first page, pushes the queue's user ids and a tick interval of
     * 15 to the room presenter, and starts the heartbeat once.
     */
    public void initCarouselListener() {
        carousel.carouselHelper.setItemListener(new LiveCarouselHelper.CarouselItemListener() {
            @Override
            public void onUserAdded(SGalmeTecUser user,TopViewItem item, int index) {
                // Any full-screen view is reset when a user's window is added.
                if (frame.isFullScreenView(item.liveView)) {
                    carousel.resetFocusedWrapper();
                }
                // The page is recomputed only when actions are allowed, the current user is not on
                // the platform and isProduct17 reports false.
                if(roomController.isAllowed()&&!isOnPlatform(AppBootstrap.userSession.profile.txImUserId)) {
                    if (!AppBootstrap.isProduct17()) {
                        refreshCarouselPage(index);
                    }
                }
                // When the whole room is muted, each newly shown user is also silenced through the
                // ticket service.
                if(liveInfo.getRoom().mute)setUserSilent(user,true);
                roomController.getWhiteboard().onUserRemoved(user.txImUserId);
                boardController.removeVideoWindow(user.txImUserId);
                // The list presenter always receives the updated queue after a change.
                boardController.setStreamConfig(carousel.carouselHelper.getQueue());
            }

            // An existing window received a user. Its mic icon and whiteboard binding are
            // refreshed. An online user's window loses the leaving state. When the room is muted,
            // the stored online user record of an offline user is flagged as muted.
            @Override
            public void onUserUpdated(SGalmeTecUser user, TopViewItem topViewItem, int index, SuccessCallback callback) {
                topViewItem.removeUser(user);
                topViewItem.setMicStatus(roomController.getWhiteboard().isAudioOn(user.txImUserId));
                if(roomController.isAllowed()
                        &&!isOnPlatform(AppBootstrap.userSession.profile.txImUserId)) {
                    if (!AppBootstrap.isProduct17())
                        refreshCarouselPage(index);
                }
                if(carousel.carouselHelper.isUserOnline(user.txImUserId)){
                    topViewItem.setUserLeave(false);
                }else if(liveInfo.getRoom().mute){
                    SGalmeTecUser onlineUser = roomController.getOnlineUser(user.txImUserId);
                    if (onlineUser != null) onlineUser.isMute=true;
                }
                if(liveInfo.getRoom().mute)setUserSilent(user,true);
                roomController.getWhiteboard().bindWrapper(topViewItem.liveView);
                boardController.setStreamConfig(carousel.carouselHelper.getQueue());
            }
        });
        refreshFirstPage();

        roomController.setUserIds(carousel.carouselHelper.getQueue().getUserIds()); // 设置服务的用户信息
        roomController.setTickInterval(15);
        // The guard keeps repeated calls of this public method from starting a second heartbeat.
        // Each tick posts a platform refresh onto the main thread.
        if (!roomController.isHeartbeatStarted()) {
            roomController.startHeartbeat(() -> postRefreshPlatformUsers());
        }
    }

    @Override
    public void showTimer(TimerArg timerArg) {
        LiveRoomController<BaseLivePresenter<LiveRoomCallback, ChatMessage>> frameController = this.frame;
        if (frameController != null)
            frameController.showTimer(roomController, timerArg);
    }

    /**
     * Detaches the carousel item listener, the pending heartbeat refresh and the IM connection
     * listener.
     */
    private void clearListeners() {
        carousel.carouselHelper.setItemListener(null);
        mainHandler.removeCallbacks(refreshTask);
        ImManager.getInstance().setChatListener(null);
    }

    @Override
    public void hideTimer() {
        // Syncs the mic state and refreshes the player only while the frame exists.
        if (frame != null) {
            frame.syncMicState();
            frame.refreshPlayer();
        }
    }

    /**
     * The flag is inverted for the icon, so muted = true shows the mic as off. Users without a
     * carousel window are ignored.
     */
    public void setUserMicStatus(String userId, boolean muted) {
        if (carousel.carouselHelper.getItem(userId) != null)
            carousel.carouselHelper.getItem(userId).setMicStatus(!muted);
    }

    /**
     * The listener sends every whiteboard video status change to onBoardMuteChanged.
     */
    private TEduBoardSubview.VideoStatusListener createBoardListener() {
        return status -> onBoardMuteChanged(status);
    }

    /**
     * 麦克风全局禁播状态改变时回调
     */
    public void onMicMuteChanged(String targetUserId,boolean mute) {
        if (targetUserId == null) {
            liveInfo.getRoom().mute = mute;
            boardController.updateStatusIcons();
        }
    }

    @Override
    public void pauseRoom() {
        LiveRoomController<BaseLivePresenter<LiveRoomCallback, ChatMessage>> frameController = this.frame;
        if (frameController != null)
            frameController.handleTimerCommand(roomController);
    }

    /**
     * Opens the whiteboard area and locks it, unless the frame is gone or the whiteboard is
     * already open. When actions are not allowed, a started frame refreshes the whiteboard and the
     * begin-class view is hidden. Outside the flex mode the big window is rearranged, and the
     * video layout switches to the linear mode.
     */
    @Override
    public void setCallback(BooleanFinishListener listener) {
        if (this.frame == null) {
            return;
        } else if (isRecording()) {
            return;
        } else {
            this.frame.roomLayout.whiteboardArea.setVisibility(View.VISIBLE);

            this.frame.setWhiteboardLocked(true);

            if (!roomController.isAllowed()) {
                if (frame.isStarted()) {
                    frame.refreshWhiteboard();
                }
                this.frame.beginClassView.setRootVisibility(View.INVISIBLE);
            }
            if (carousel.topView.getLayouMode() != LiveCarouselHelper.eLayoutMode.FlexLayout) {
                arrangeBigWrapper();
            }

            if (liveInfo.getLayoutType() == eClassLayoutType.video) {
                carousel.switchToLinearLayoutWithFlag(roomController.isAllowed());
            }
        }

    }

    /**
     * Checks the carousel's top list by IM id.
     */
    public boolean isCarouselUser(SGalmeTecUser user) {
        return carousel.isUserInTopList(user.txImUserId);
    }

    public boolean containsUser(String userId) {
        return carousel.carouselHelper.containsUser(userId);
    }

    @Override
    public void finishRoom() {
        if (frame != null) {
            frame.stopLiveSession();
        }
    }

    @Override
    public void showToast(String msg) {
        if (frame != null) {
            // A replay shows a helper message; a live lecture opens the quiz first and then sends
            // the message.
            if (roomController.isReplay()) {
                frame.showHelperMessage(roomController, msg);
            } else {
                frame.showQuiz(roomController);
                frame.sendQuizMessage(msg);
            }
        }
    }

    public void resetUsers() {
        carousel.carouselHelper.refreshAll();
    }

    @Override
    public void stopTimer() {
        if (frame != null) {
            frame.showQuiz(roomController);
        }
    }

    /**
     * If the user is the current platform user, the room presenter re-invites them with true
     * before updatePlatformUser removes them.
     */
    private void releaseTeacher(SGalmeTecUser user) {
        if (getTeacherUser() != null && user.txImUserId.equals(getTeacherUser().txImUserId)) {
            roomController.inviteUser(getTeacherUser(), true, null);
        }
    }

    /**
     * Compares the account user id, not the IM id, with the room's teacher id.
     */
    private boolean isTeacherUser(SUser user) {
        return user.userId.equals(liveInfo.getRoom().teacherId);
    }

    private void refreshCarousel() {
        carousel.carouselHelper.refresh();
    }

    /**
     * The result of the silence request is ignored.
     */
    private static void onSilentResult(ServiceResponse response, Exception error) {
    }

    /**
     * The success flag of the layout switch is ignored.
     */
    private void onLayoutReset(String userId, boolean succ) {
        moveUserOnScreen(userId);
    }

    private void onPlatformChange(boolean ready) {
        initCarouselListener();
    }

    /**
     * Receives the page index from the list presenter.
     */
    private void setPageIndex(int index) {
        frame.setMembersIcon(index);
    }

    /**
     * The value picked in the list presenter becomes the room presenter's tick interval.
     */
    private void setMaxVideo(int duration) {
        roomController.setTickInterval(duration);
    }

    private void onToolClick(View view) {
        ClickTracker.onClick(view);
        showSilentMenu(view);
    }

    /**
     * Sends the text over the room presenter's IM manager. Both the delivery and error callbacks
     * are empty, and the dialog callback is never invoked.
     */
    private void sendImMessage(String text, LiveImSendDialog.SendCallback callback) {
        roomController.getImManager().sendTextMessage(text, new IMMessageCallback() {
            @Override
            public void onMessage(IIMMessage iIMMessage) {
            }

            @Override
            public void onError(int code, String errorMessage) {
            }
        });
    }

    /**
     * In the around layout it opens a new text send dialog on each click. In the other layouts it
     * opens the frame's members popup.
     */
    private void onLayoutClick(View view) {
        ClickTracker.onClick(view);
        if (liveInfo.getLayoutType() == eClassLayoutType.around)
        {
            LiveImSendDialog sendDialog = new LiveImSendDialog(activity,liveInfo.getLecture().classColorType);
            sendDialog.setSendListener((s, callback) -> sendImMessage(s, callback));
            sendDialog.show();
        }
        else
        {
            frame.showMembersPopup(view,roomController.getImManager(),roomController.getRoomInfo());
        }
    }

    /**
     * Stores the string reported by the frame's data request as the carousel helper's stream id.
     */
    private void onStreamReady(String str) {
        carousel.carouselHelper.updateStreamId(str);
    }

    /**
     * Shows the AlicatDeviceTip dialog with a don't-show-again box. onRoomStateReady shows it only
     * while the saved flag is false.
     */
    private void showAlicatTip() {
        MessageDialog msgDialog = new MessageDialog(activity);
        msgDialog.setMessage(SkinUtils.getString(R.string.message_tst_alicat_live_tip));
        msgDialog.setButtonText(SkinUtils.getString(R.string.button_zdl));
        msgDialog.setGravity(Gravity.LEFT);
        msgDialog.setConfirmListener(view -> dismissDialog(msgDialog, view));
        msgDialog.setShowDontShow(true);
        msgDialog.show();
        // The box starts from the saved flag, and each change is saved at once by
        // onDontShowChanged.
        msgDialog.setDontShowChecked(AppBootstrap.kidsSetting.getBooleanValueByKey("AlicatDeviceTip"));
        msgDialog.setDontShowListener((checkView, check) -> onDontShowChanged(checkView, check));
    }

    private static void dismissDialog(MessageDialog msgDialog, View v) {
        msgDialog.dismiss();
    }

    private static void onDontShowChanged(CompoundButton checkView, boolean check) {
        ClickTracker.onCheckedChanged(checkView, check);
        AppBootstrap.kidsSetting.saveByKey("AlicatDeviceTip", check);
    }

    /**
     * Maps the menu switch to the on or off silent type. The room presenter reports back through
     * onSilentModeSet.
     */
    private void onSilentSwitched(boolean on) {
        roomController.setSilentMode(on ? eSilentType.on : eSilentType.off, success -> onSilentModeSet(on, success));
    }

    /**
     * Nothing is done when the silent menu closes.
     */
    private static void onSilentMenuDismiss() {
    }

    private static void onSilentApplied(boolean success) {
    }

    /**
     * Called with the result of the first setSilentMode request.
     */
    private void onSilentModeSet(boolean on, boolean success) {
        // Turning silent mode on re-applies the local mute only if the board had asked for it.
        // Turning it off always unmutes locally. The mode is applied whatever success reports.
        if (on) {
            if (boardMuted) {
                roomController.setMuteLocal(true);
            }
        } else {
            roomController.setMuteLocal(false);
        }
        // The result of this second request is ignored.
        roomController.setSilentMode(on ? eSilentType.on : eSilentType.off, applied -> onSilentApplied(applied));
    }

    /**
     * Resyncs the carousel with the current platform user, then pushes the queue's user ids to the
     * room presenter.
     */
    private void refreshPlatformUsers() {
        carousel.carouselHelper.refreshPlatformUser(carousel.getPlatformUser());
        roomController.setUserIds(carousel.carouselHelper.getQueue().getUserIds()); // 设置上台的用户
    }

    private void postRefreshPlatformUsers() {
        // The posted runnable is remembered so that clearListeners can cancel it, but only the
        // latest one is kept.
        mainHandler.post(refreshTask = () -> refreshPlatformUsers());
    }

    /**
     * Records the flag for onSilentModeSet. The local mute follows the flag, with a toast on mute,
     * only while the room presenter reports a speaking state. Otherwise the local mute is always
     * cleared.
     */
    private void onBoardMuteChanged(boolean mute) {
        boardMuted = mute;
        if (roomController.isSpeakingState()) {
            roomController.setMuteLocal(mute);
            if (mute) {
                ToastUtils.showResToast(activity, R.string.message_live_mute_title);
            }
        } else {
            roomController.setMuteLocal(false);
        }
    }

    /**
     * Asks the ticket service for a personal forbid or allow on this lecture and user, and
     * onSilentResult ignores the outcome.
     */
    private void setUserSilent(SGalmeTecUser user, boolean silent) {
        ServiceRegistry.ticketService.setRoomCloud(liveInfo.getLectureId(), user.userId, "personal", silent ? "forbid" : "allow",
                (response, error) -> onSilentResult(response, error));
    }

    /**
     * The popup is shown only when both the room state and its lecture are present, and it starts
     * from the room's current silent mode.
     */
    private void showSilentMenu(View view) {
        if (liveInfo != null && liveInfo.getLecture() != null) {
            eClassLayoutType classLayoutType = liveInfo.getLecture().classLayoutType;
            MicSwitchPopup.show(activity, liveInfo.getRoom().silentMode, view, classLayoutType,
                    () -> onSilentMenuDismiss(), on -> onSilentSwitched(on));
        }
    }

    /**
     * 大图是上台用户时放回上台位置，否则移回顶部列表
     */
    private void arrangeBigWrapper() {
        // With no big window there is nothing to rearrange.
        LiveViewWrapper bigWrapper = carousel.findBigWrapper();
        if (bigWrapper == null) {
            return;
        }
        SUser user = carousel.getPlatformUser();
        if (user != null) {
            String userId = user.txImUserId;
            if (userId != null && userId.equals(bigWrapper.getTxUserId())) {
                carousel.putBigSpaceToPlatform();
                return;
            }
        }
        // The big window goes back to the top list, and the layout is reapplied with the
        // layout-based slot count.
        carousel.platformBigPlaceToTopList();
        roomController.applyLayout(true, getPlatformCount());
    }

    private void setMicMuted(boolean on) {
        // The setting's flag is inverted for setAudioMute. The current user's top, carousel and big
        // wrappers are updated to match.
        roomController.setAudioMute(!on, "设置中老师自己打开或者关闭麦克风");
        // For example, on = true calls setAudioMute(false) and shows the mic as off on each
        // wrapper that exists. Any of the three wrappers may be missing and is then skipped.
        LiveViewWrapper topWrapper = carousel.carouselHelper.getTopWrapper(AppBootstrap.userSession.profile.txImUserId);
        if (topWrapper != null) {
            topWrapper.setMicStatus(!on);
        }
        LiveViewWrapper itemWrapper = carousel.carouselHelper.findWrapper(AppBootstrap.userSession.profile.txImUserId);
        if (itemWrapper != null) {
            itemWrapper.setMicStatus(!on);
        }
        LiveViewWrapper bigWrapper = carousel.findBigWrapper();
        if (bigWrapper != null) {
            bigWrapper.setMicStatus(!on);
        }
    }

    private void moveUserOnScreen(String userId) {
        // All users' states are updated with true first, then the user is placed on screen, and
        // the placement takes into account whether actions are allowed.
        carousel.updateAllUsersState(true);
        carousel.putUserOnScreen(userId, roomController.isAllowed());
    }

    /**
     * userId must be non-null. It returns false when there is no platform user.
     */
    public boolean isOnPlatform(String userId) {
        return this.carousel.getPlatformUser() != null && userId.equals(this.carousel.getPlatformUser().txImUserId);
    }

    /**
     * Handles speaker updates from the room presenter's manager. A null user while someone holds
     * the platform first updates all user states with false, and the update is then passed on to
     * the carousel helper.
     */
    private void onUsersChanged(SGalmeTecUser user, List list) {
        if (user == null && getTeacherUser() != null) {
            carousel.updateAllUsersState(false);
        }
        carousel.carouselHelper.updateUsers(user, list);
    }

    /**
     * The ban covers the ids in the queue as they are at the moment of the call.
     */
    private void onMuteChanged(boolean enable) {
        roomController.setUserIds(carousel.carouselHelper.getQueue().getUserIds());
        roomController.banAllMic(enable);
    }

    /**
     * The room presenter is built with this object as its callback, so lecture events begin to
     * route here. The carousel helper is bound to it before initHelpers, and it receives the
     * manager and whiteboard after initHelpers.
     */
    private void initController() {
        this.roomController = new LiveMultiUserPresenter(activity, this, liveInfo);
        carousel.carouselHelper.bindMicView(this.roomController);
        roomController.initHelpers();
        carousel.carouselHelper.setManager(roomController.getManager());
        carousel.carouselHelper.setWhiteboard(roomController.getWhiteboard());
    }

    /**
     * Builds the carousel around the frame. It adds the host window and, if present, the online
     * user's window, which starts out marked as leaving until showMessage fills it. It then shows
     * the teacher video outside the video layout, hides the document button and restyles it for
     * the speaker, list and around layouts.
     */
    private void initCarousel() {
        carousel = new LiveUsersLayout(activity, liveInfo, frame);
        carousel.setLayoutModeListener(new LiveUsersLayout.LayoutModeListener() {
            @Override
            public void onLayoutModeChanged(LiveCarouselHelper.eLayoutMode eLayoutMode) {
                refreshFirstPage();
            }
        });

        // 2人的模式在外部布局
        if (liveInfo.getLayoutType() == eClassLayoutType.around) {
            // In the around layout the host window is placed in the carousel's outside container.
            carousel.carouselHelper.attachOutsideContainer(carousel.rtcTeacherContainer, liveInfo.getHostUser().txImUserId);
        }

        // 显示老师、自己的窗口
        carousel.carouselHelper.addUser(liveInfo.getHostUser());
        // The host user is added first, and the item is then found by the lecture teacher's IM id.
        teacherItem = carousel.carouselHelper.getItem(liveInfo.getLecture().teacher.txImUserId);
        teacherItem.setUser(liveInfo.getHostUser());

        if (liveInfo.getOnlineUser() != null) {
            carousel.carouselHelper.addUser(liveInfo.getOnlineUser());
            onlineUserItem = carousel.carouselHelper.getItem(liveInfo.getOnlineUser().txImUserId);
            onlineUserItem.setUser(liveInfo.getOnlineUser());
            onlineUserItem.setUserLeave(true);
        }
        // The refresh is posted to the top view so that it runs after the view is laid out.
        carousel.topView.post(() -> refreshCarousel());

        // 是否显示老师视频
        if (liveInfo.getLayoutType() != eClassLayoutType.video) {
            carousel.showTeacherVideo(true, liveInfo.getHostUser());
        }

        frame.roomLayout.onlineBoardDocImage.setVisibility(View.INVISIBLE);

        // 调整文档按钮样式
        if (liveInfo.getLayoutType() == eClassLayoutType.speaker || liveInfo.getLayoutType() == eClassLayoutType.list||liveInfo.getLayoutType() == eClassLayoutType.around) {
            SkinViewHelper.setViewBackground(frame.roomLayout.onlineBoardDocImage, R.drawable.btn_tool_doc_bg);
            SkinViewHelper.setViewBackground(frame.roomLayout.whiteboardDocControlView.docButton, R.drawable.btn_tool_doc_bg);
            // The right padding comes from SizeUtils.scaleHeight(60).
            frame.roomLayout.onlineBoardDocImage.setPadding(0, 0, SizeUtils.scaleHeight(60), 0);
        }
    }

    private void bindCallbacks() {
        // The listener is set on the ImManager singleton, so it replaces any listener set earlier.
        // Only a reconnect refreshes the member list; connect failures are ignored.
        roomController.getManager().setSpeakerListener((user, list) -> onUsersChanged(user, list));

        // 监听网络变化
        ImManager.getInstance().setChatListener(new ConnectionCallback() {
            @Override
            public void onConnectFailed(int code, String errorMsg) {
            }

            @Override
            public void onConnected() {
                roomController.getManager().refresh();
            }
        });
    }

    /**
     * 刷新到首页
     */
    private void refreshFirstPage() {
        // Passes -1 as the size for the first page. refreshCarouselPage then uses the
        // resolution-based count when its override conditions hold.
        refreshCarouselPage(-1);
    }

    @Override
    public void resetRoom() {
        // Runs the frame's whiteboard callback with null.
        frame.runWhiteboardCallback(null);
    }

    @Override
    public void clearUsers() {
        // Releases the room presenter, which onDestroy releases again.
        roomController.release();
    }

    @Override
    public void setBoardListener(TEduBoardSubview.BoardStateListener callback) {
        frame.setWhiteboardListener(callback);
    }

    @Override
    public void updateUserView(TrtcLiveRoom liveRoom, WhiteboardManager whiteboardManager) {
        frame.bindStream(liveRoom, whiteboardManager);
    }

    @Override
    public void startLecture() {
        frame.hideBoard();
    }

    @Override
    public void updateOnlineUsers(int userCount, List<SGalmeTecUser> list) {
        carousel.updateFlowers(list);
    }

    @Override
    public void onResume() {
        roomController.resumeLive();
    }

    @Override
    public void onStop() {
        roomController.pauseLive();
    }
}
