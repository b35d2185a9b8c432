/*
 * Hosts a live class screen: it picks a layout and a LiveRoomCallback controller from the lecture
 * type and the current user's role, then answers that controller through the LiveRoomState
 * methods, which read the room, the lecture and the session. Launching goes through start, which
 * first fills in any missing teacher or assistant IM id by fetching users and starts the activity
 * directly only when none was missing. Otherwise a TaskWaiter launches it later with the patched
 * static currentLecture. onCreate logs into IM if needed and builds the view only after login
 * succeeds, while resetState and onDestroy undo orientation, device registration and controller
 * state.
 */
package com.quanevan.tyty.inst.ui.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.social.model.course.SV2Room;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.screenrecorder.ScreenshotService;
import com.quanevan.tyty.inst.R;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.teduboard.TEduBoardController;
import com.tencent.trtc.TRTCCloud;

import app.trtc.LifecycleProxy;
import app.trtc.LiveRoomJoiner;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import live.room.LiveRoomCallback;

import app.live.room.LiveRoomState;

import app.live.LiveWhiteboardLayout;
import app.live.LiveRoomPresenter2;
import app.live.LiveRoomPresenter;
import app.live.BaseLiveLayout;

import app.live2.LiveClassPresenter;
import app.live2.TeacherLiveResponder;
import app.live2.LiveResponderBase;

import app.live.presenter.InteractivePresenter;
import app.live.presenter.StudentLivePresenter;
import app.live.presenter.StudentLivePresenter2;
import app.live.presenter.TeacherPublicLivePresenter;

import app.live.dialog.VolumeSettingDialog;

import app.grouprole.GroupRoles;

import im.ImManager;

import app.util.TaskWaiter;
import app.util.ToastUtils;

import app.util2.ScreenUtils;

import livelog.LectureStatusRecorder;
import logging.Logger2;

import resource.SkinUtils;
import resource.SkinViewHelper;

import app.skin.listener.LocaleUtils;

import timer.TimerSetting;

public class LiveRTCActivity extends BaseActivity implements LiveRoomState {
    /**
     * Wraps the controller for AppBootstrap.deviceInfoHelper; registered in initView and
     * unregistered in resetState.
     */
    private LifecycleProxy sessionHolder;
    private SV2Room room;
    private SLecture lecture;
    private LiveRoomCallback liveController;
    /**
     * Backing flag for isLiveStarted, written only by setPaused.
     */
    private boolean whiteBoardOpen = false;
    /**
     * Built lazily from lecture.assistant by getOnlineUser and then reused.
     */
    private SGalmeTecUser assistantOnlineUser;

    private SGalmeTecUser teacherOnlineUser;
    private boolean subStreamOpen;
    public static void start(BaseActivity activity, SV2Room room, SLecture lecture, ActivityResultDispatcher.ResultCallback callback) {
        // The lecture is parked in a static field first because the user-fetch callbacks patch IM
        // ids into it and launchLive sends it in the intent.
        currentLecture = lecture;
        // Returns false when an IM id had to be fetched; the launch is then left to the TaskWaiter
        // finish callback, otherwise the activity starts right here.
        if (!checkBoardReady(activity, room, lecture, callback)) return;
        Intent intent = new Intent(activity, LiveRTCActivity.class);
        // REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one, in
        // which case onNewIntent runs.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("roomInfo", room);
        intent.putExtra("lecture", lecture);
        activity.startActivityWithCallback(intent, callback);
    }

    @Override
    protected void resetState() {
        // 横竖屏
        if (AppBootstrap.isQiPei()) {
            // When AppBootstrap.isQiPei() is true, the orientation follows the device type again,
            // replacing the fixed setting made in onCreate.
            AppBootstrap.appRuntime.onOrientationChanged(this, !ScreenUtils.isPhone(this));
        }

        super.resetState();
        // Undoes the registration made in initView, using the same sessionHolder object.
        AppBootstrap.deviceInfoHelper.unregister(sessionHolder);
        if (liveController != null) liveController.clearUsers();
    }

    @Override
    public boolean isLiveStarted() {
        // Reports the whiteboard flag that setPaused writes.
        return whiteBoardOpen;
    }

    @Override
    public boolean isPaused() {
        // True only for public courses.
        return lecture.lectureType == eLectureType.public_course;
    }

    @Override
    public boolean isHost() {
        // Needs both the room's canWhite permission and its openWhiteBoard state, which setPaused
        // also writes.
        return room.canWhite && room.openWhiteBoard;
    }

    @Override
    public boolean hasPermission(String uid) {
        // True when uid matches the assistant's IM id; false when the lecture has no assistant,
        // including after setAssistantImId dropped it.
        return lecture.assistant != null && lecture.assistant.txImUserId.equals(uid);
    }

    @Override
    public boolean isLectureEnded() {
        // Delegates to GroupRoles.isLectureManageable; initView uses the result to choose between
        // controller variants for non-teachers.
        return GroupRoles.isLectureManageable(lecture);
    }

    @Override
    public boolean isSelf(String imUserId) {
        return lecture.teacher != null && lecture.teacher.txImUserId.equals(imUserId);
    }

    @Override
    public boolean isFullScreen() {
        // True when the session user is the lecture's assistant; initView uses this as its
        // assistant branch.
        return AppBootstrap.userSession.isCurrentUser(lecture.assistant);
    }

    @Override
    public boolean isChatEnabled() {
        return subStreamOpen;
    }

    @Override
    public boolean isMicOn() {
        // True unless cloudRoomId is null, which makes getPageIndex return -1, or parses to -1.
        return getPageIndex() != -1;
    }

    @Override
    public boolean isCameraOn() {
        return lecture.lectureType == eLectureType.one_to_one_live;
    }

    @Override
    public SLecture getLecture() {
        return lecture;
    }

    @Override
    public boolean isInteractive() {
        return room.hasSubStream;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 截屏功能
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            ScreenshotService.start(this, resultCode, data);
        }
        else if(requestCode == TimerSetting.REQUEST_CODE){
            if(liveController != null){
                liveController.hideTimer();
            }
        }
    }

    /**
     * Reads the three SDK versions and writes them as one tagged log line.
     */
    private void logSdkVersions() {
        String trtcVersion = TRTCCloud.getSDKVersion();
        String imVersion = V2TIMManager.getInstance().getVersion();
        String boardVersion = TEduBoardController.getVersion();
        LSLogUtils.dTagAli("live_sdk_version",
                new StringBuffer().append("TXIMVersion: ").append(imVersion).append(" BoardVersion: ").append(boardVersion)
                .append(" TRTCVersion: ").append(trtcVersion));
    }

    /**
     * Returns true when no IM id needed fetching. For the teacher and for the assistant, when one
     * has a userId but no txImUserId, it opens a wait handle and fetches that user. Example: the
     * teacher lacks an IM id and the assistant has one, so one handle is opened, hasAll is false,
     * start returns without launching, and launchLive runs later from the waiter.
     */
    private static boolean checkBoardReady(BaseActivity activity, SV2Room room, SLecture lecture, ActivityResultDispatcher.ResultCallback callback) {
        TaskWaiter taskWaiter = new TaskWaiter("waitLoadBoard");
        boolean hasAll = true;
        if (lecture.teacher != null && TextUtils.isEmpty(lecture.teacher.txImUserId) && !TextUtils.isEmpty(lecture.teacher.userId)) {
            BooleanFinishListener onTeacherImIdLoaded = taskWaiter.newWaitHandle("noTeacherId");
            hasAll = false;
            fetchUserInfo(lecture.teacher.userId, teacher -> setTeacherImId(onTeacherImIdLoaded, teacher));
        }

        if (lecture.assistant != null && TextUtils.isEmpty(lecture.assistant.txImUserId) && !TextUtils.isEmpty(lecture.assistant.userId)) {
            BooleanFinishListener onAssistantImIdLoaded = taskWaiter.newWaitHandle("noAssistantId");
            hasAll = false;
            fetchUserInfo(lecture.assistant.userId, assistant -> setAssistantImId(onAssistantImIdLoaded, assistant));
        }

        // Registered whether or not any handle was opened; launchLive starts the activity only
        // when the waiter passes true.
        taskWaiter.setFinishCallback(hasFinished -> launchLive(activity, room, callback, hasFinished));
        return hasAll;
    }

    /**
     * Reports true at once when already logged in; otherwise logs in again and reports only on
     * success, since a failed login finishes the activity.
     */
    private void ensureImLogin(BooleanFinishListener onLoginComplete) {
        if (ImManager.getInstance().isLoggedIn()) {
            onLoginComplete.onFinish(true);
        } else {
            LSLogUtils.dTim("IM 重新登录");
            LiveRoomJoiner.loginIm(2, suc -> onImLoginResult(onLoginComplete, suc));
        }
    }

    /**
     * Copies the fetched IM id into the static lecture; when no teacher came back, its handle
     * reports false.
     */
    private static void setTeacherImId(BooleanFinishListener onTeacherImIdLoaded, SUser teacher) {
        if (teacher != null) {
            currentLecture.teacher.txImUserId = teacher.txImUserId;
            onTeacherImIdLoaded.onFinish(true);
        } else {
            onTeacherImIdLoaded.onFinish(false);
        }
    }

    /**
     * Unlike the teacher case, a missing assistant is removed from the lecture and the handle
     * still reports true, so this failure alone does not report false.
     */
    private static void setAssistantImId(BooleanFinishListener onAssistantImIdLoaded, SUser assistant) {
        if (assistant != null) {
            currentLecture.assistant.txImUserId = assistant.txImUserId;
            onAssistantImIdLoaded.onFinish(true);
        } else {
            currentLecture.assistant = null;
            onAssistantImIdLoaded.onFinish(true);
        }
    }

    /**
     * Starts the activity the same way start does, but with the patched currentLecture; does
     * nothing when isLoaded is false.
     */
    private static void launchLive(BaseActivity activity, SV2Room room, ActivityResultDispatcher.ResultCallback callback, boolean isLoaded) {
        if (isLoaded) {
            Intent intent = new Intent(activity, LiveRTCActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("roomInfo", room);
            intent.putExtra("lecture", currentLecture);
            activity.startActivityWithCallback(intent, callback);
        }
    }

    /**
     * Shared between start and the static fetch callbacks; each call to start overwrites it.
     */
    private static SLecture currentLecture;

    /**
     * Passes null to the callback both when no user came back and when the user has no IM id, so
     * callers get either a user with a usable IM id or null.
     */
    private static void onUserInfoFetched(String userId, ValueCallback2<SUser> user, SUser suser) {
        if (suser == null) {
            LSLogUtils.dLive("获取用户信息失败\n" + userId);
            user.onValue(null);
            return;
        }

        if (TextUtils.isEmpty(suser.txImUserId)) {
            LSLogUtils.dLive("获取用户信息失败\n" + userId);
            user.onValue(null);
            return;
        }

        user.onValue(suser);
    }

    private static void fetchUserInfo(String userId, ValueCallback2<SUser> user) {
        AppBootstrap.appRuntime.imageLoader.getUser(userId, true, successUser -> onUserInfoFetched(userId, user, successUser));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is fixed before super.onCreate; resetState and onDestroy set it back
        // according to the device type.
        if (AppBootstrap.isQiPei()) {
            AppBootstrap.appRuntime.onOrientationChanged(this, false);
        }

        super.onCreate(savedInstanceState);
        LSLogUtils.d("LiveRTCActivity， onCreate run");
        // With no extras, debuggable builds throw, and other builds close the screen and log an
        // error.
        if (getIntent().getExtras() == null) {
            if (AppBootstrap.appRuntime.debuggable)
                throw new IllegalArgumentException("没有传参");
            else {
                finish();
                Logger2.error("直播异常：没有传参");
            }
            return;
        }

        room = (SV2Room) getIntent().getSerializableExtra("roomInfo");
        lecture = (SLecture) getIntent().getSerializableExtra("lecture");
        // The cartoon color type switches skins to the "cartoon" prefix; every other case,
        // including a missing lecture extra, resets the prefix to empty.
        if (getIntent().hasExtra("lecture")) {
            if (lecture.classColorType == eClassColorType.cartoon) {
                SkinViewHelper.setPrefix("cartoon");
            } else {
                SkinViewHelper.setPrefix("");
            }
        } else {
            SkinViewHelper.setPrefix("");
        }
        setSkinChangeListener(LocaleUtils.getSkinListener());
        // The view is built only after IM login; if login fails, the activity finishes without
        // building it.
        ensureImLogin(this::onBoardReady);
        logSdkVersions();
    }

    private void onImLoginResult(BooleanFinishListener onCanceled, boolean isSuccess) {
        if (isSuccess) {
            onCanceled.onFinish(true);
        } else {
            finish();
        }
    }

    /**
     * The flag is ignored because both paths that reach this method pass true.
     */
    private void onBoardReady(boolean isSuccess) {
        initView();
    }

    /**
     * Chooses the layout and controller by lecture type, then by role: teacher (isReady) first,
     * then assistant (isFullScreen) where that branch exists, then isLectureEnded for everyone
     * else. Example: a one_to_one_live lecture opened by a non-teacher for whom
     * isLectureManageable is true gets TeacherLiveResponder. Any other lecture type sets no layout
     * and leaves liveController null.
     */
    private void initView() {
        switch (lecture.lectureType) {
            case one_to_many_live:
                setLayoutByMode();
                if (isReady()) {
                    liveController = new LiveRoomPresenter2(this, this);
                } else if (isFullScreen()) {
                    liveController = new LiveRoomPresenter(this, this);
                } else {
                    if (isLectureEnded()) {
                        liveController = new LiveWhiteboardLayout(this, this);
                    } else {
                        liveController = new BaseLiveLayout(this, this);
                    }
                }

                break;
            case one_to_one_live:
                // One-to-one has no separate assistant branch, so any non-teacher falls through to
                // the isLectureEnded check.
                setContentView(R.layout.live_o2o_layout);
                if (isReady()) {
                    liveController = new LiveClassPresenter(this, this);
                } else if (isLectureEnded())
                    liveController = new TeacherLiveResponder(this, this);
                else {
                    liveController = new LiveResponderBase(this, this);
                }
                break;
            case public_course:
                setContentView(R.layout.live_public_layout);
                if (isReady()) {
                    liveController = new TeacherPublicLivePresenter(this, this);
                } else if (isFullScreen()) {
                    liveController = new InteractivePresenter(this, this);
                } else {
                    if (isLectureEnded()) {
                        liveController = new StudentLivePresenter(this, this);
                    } else {
                        liveController = new StudentLivePresenter2(this, this);
                    }
                }
                break;
            default:
                break;
        }

        // The background is applied after setContentView so that live_main_contain can be found in
        // the chosen layout.
        setBackground(findView2(R.id.live_main_contain));

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // The proxy is kept in sessionHolder so resetState can unregister the same object.
        AppBootstrap.deviceInfoHelper.register(sessionHolder = new LifecycleProxy(liveController));
        ToastUtils.showLongToast(this, SkinUtils.getString(R.string.message_live_room_friendly_tips));

    }

    /**
     * list and speaker share one layout; a layout type not listed here sets no content view.
     */
    private void setLayoutByMode() {
        switch (getLayoutType()) {
            case top:
                setContentView(R.layout.live_o2m_layout);
                break;
            case list:
            case speaker:
                setContentView(R.layout.live_o2m_mode_multiplayer_layout);
                break;
            case around:
                setContentView(R.layout.live_o2m_model_surround_layout);
                break;
            case video:
                setContentView(R.layout.live_o2m_video_layout);
                break;
            default:
                break;
        }
    }

    /**
     * Without a lecture extra the standard phone background is used; with one, standard and
     * cartoon map to their own drawables and any other color type leaves the background unchanged.
     */
    private void setBackground(View content) {

        if (getIntent().hasExtra("lecture")) {
            if (lecture.classColorType == eClassColorType.standard) {
                SkinUtils.setViewBackgroundDrawable(content, R.drawable.bg_img_live_phone);
            } else if (lecture.classColorType == eClassColorType.cartoon) {
                SkinUtils.setViewBackgroundDrawable(content, R.drawable.bg_live_cartoon);
            }
        } else {
            SkinUtils.setViewBackgroundDrawable(content, R.drawable.bg_img_live_phone);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is always consumed: it only hides the controller's stage and never reaches
                // the default handling that would close the activity.
                if (liveController != null) liveController.hideStage();
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:case KeyEvent.KEYCODE_VOLUME_DOWN:
                eClassColorType old = eClassColorType.cartoon;
                // The flag passed to the dialog is true when the lecture's color type is cartoon.
                boolean inStandardTheme = old == getLecture().classColorType;
                VolumeSettingDialog.Companion.show10(LiveRTCActivity.this, inStandardTheme);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Volume key releases are consumed as well, matching onKeyDown, so neither half of
                // the press reaches default handling.
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public int getPageIndex() {
        // cloudRoomId must be a decimal integer string, since Integer.parseInt throws
        // NumberFormatException otherwise; null gives -1.
        if (room.cloudRoomId != null)
            return Integer.parseInt(room.cloudRoomId);
        else
            return -1;
    }

    @Override
    public String getRoomId() {
        // The lecture id as text, or null when no lecture was read.
        return lecture == null ? null : String.valueOf(lecture.id);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs when REORDER_TO_FRONT brings this instance back, and registers it again as the
        // current activity.
        AppBootstrap.appSettings.activityManager.setCurrentActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public SGalmeTecUser getHostUser() {
        // Built once from lecture.teacher and cached; stays null and is retried on later calls
        // while there is no teacher.
        if (teacherOnlineUser == null) {
            if (lecture.teacher != null) {
                teacherOnlineUser = SGalmeTecUser.transformToLightOnlineUser(lecture.teacher);
            }
        }

        return teacherOnlineUser;
    }

    @Override
    public SGalmeTecUser getOnlineUser() {
        if (assistantOnlineUser == null) {
            if (lecture.assistant != null) {
                assistantOnlineUser = SGalmeTecUser.transformToLightOnlineUser(lecture.assistant);
            }
        }

        return assistantOnlineUser;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // 横竖屏
        if (AppBootstrap.isQiPei()) {
            // Orientation is restored according to the device type before teardown, as in
            // resetState.
            AppBootstrap.appRuntime.onOrientationChanged(this, !ScreenUtils.isPhone(this));
        }

        super.onDestroy();
        // After the base teardown, the controller is destroyed, the current lecture status record
        // and IM conversations are cleared, and an event is posted on the app event bus.
        if (liveController != null) liveController.onDestroy();
        LectureStatusRecorder.setCurrent(null);
        ImManager.getInstance().clearConversations();
        AppBootstrap.appRuntime.eventBus.post(139);
    }

    @Override
    public void setPaused(boolean usePaused) {
        // Updates both the local flag read by isLiveStarted and the room's openWhiteBoard read by
        // isHost.
        whiteBoardOpen = usePaused;
        getRoom().openWhiteBoard = usePaused;
    }

    @Override
    public boolean isLoaded() {
        // True only when the session user is neither the lecture's assistant nor its teacher.
        return !AppBootstrap.userSession.isCurrentUser(lecture.assistant) && !AppBootstrap.userSession.isCurrentUser(lecture.teacher);
    }

    @Override
    public String getStatusText() {
        return room.teacherId;
    }

    @Override
    public eClassLayoutType getLayoutType() {
        return lecture.classLayoutType;
    }

    @Override
    public void setRoom(SV2Room room) {
        this.room = room;

    }

    @Override
    public SV2Room getRoom() {
        return room;
    }

    @Override
    public boolean isReady() {
        // True when the session user is the lecture's teacher; initView checks this first for
        // every lecture type.
        return AppBootstrap.userSession.isCurrentUser(lecture.teacher);
    }

    @Override
    public boolean isFinished() {
        // True only for one-to-many lectures.
        return lecture.lectureType == eLectureType.one_to_many_live;
    }

    @Override
    public int getUserCount() {
        // Returns the room's txWhiteBoardId unchanged.
        return room.txWhiteBoardId;
    }

}
