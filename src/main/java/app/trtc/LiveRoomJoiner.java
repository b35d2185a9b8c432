/*
 * Joins a live lecture room through a chain of asynchronous callbacks, each step starting the
 * next. startLiveJoin loads startup config and the user profile in parallel behind a TaskWaiter,
 * then initialises the cloud SDK, checks camera, microphone and phone-state permissions, records
 * the lecture locally, and asks the ticket service for the room. After that it logs into IM with
 * retries, joins the chat group and the optional whiteboard group behind a second TaskWaiter, and
 * starts LiveRTCActivity. Lecture type picks one of two method chains that perform the same steps.
 * Failures store their code and message in static fields, which the final error toast reads.
 */
package app.trtc;

import android.text.TextUtils;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.V2RoomOnlineResponse;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.user.model.MyProfileResponse;
import com.quanevan.service.user.model.StartupReader;
import com.quanevan.service.user.model.StartupResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.UploadLiveLog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.LiveRTCActivity;
import com.tencent.imsdk.v2.V2TIMCallback;

import chat.CourseImManager;

import callback.BooleanFinishListener;

import app.im.callback.GroupJoinCallback;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import livelog.LectureStatusRecorder;
import logging.Logger2;

import app.util.PermissionHelper;
import app.util.TaskWaiter;

public class LiveRoomJoiner {
    /**
     * Code of the most recent join failure, set by logJoinError and reset to 0 when each join
     * starts; it is process-wide, so all joins share it.
     */
    private static int lastErrorCode;
    /**
     * Message paired with lastErrorCode; null until a failure is recorded in the current join.
     */
    private static String lastErrorMessage;

    /**
     * Completes the profile wait handle; the exception argument is not inspected, so a null
     * response or profile throws on the first line, is caught, and reports false.
     */
    private static void onProfileLoaded(BooleanFinishListener listener, MyProfileResponse response, Exception e) {

        try {
            LSLogUtils.d(TextUtils.isEmpty(response.userProfile.usersig) ? "usersig empty" : "usersig received");
            // Copies the cloud credentials from the profile into the session and persists them
            // before signalling, so they are stored by the time the waiter moves on.
            AppBootstrap.userSession.profile.updateTxFromMyProfileResponse(response);
            AppBootstrap.userSession.profile.save();
            listener.onFinish(true);
        } catch (Exception ex) {
            LSLogUtils.d(ex.getMessage());
            listener.onFinish(false);
        }
    }

    /**
     * Runs when the startup/profile waiter finishes; on failure it only logs, so no toast appears
     * and resultCallback is not called.
     */
    private static void onTxConfigLoaded(BaseActivity activity, SLecture lecture,
                                         ActivityResultDispatcher.ResultCallback resultCallback, boolean success) {

        if (success) {
            LSLogUtils.d("获取腾讯云配置成功");
            // The SDK is initialised before any permission or room step, on both lecture-type
            // paths.
            AppBootstrap.appRuntime.txCloudSdk.init(activity);
            boolean isLive;
            // Only public_course and live lectures take the requestRtcPermissionsForLecture chain;
            // every other type takes requestRtcPermissions.
            if (lecture.lectureType != eLectureType.public_course && lecture.lectureType != eLectureType.live) {
                isLive = false;
            } else {
                isLive = true;
            }

            if (isLive) {
                requestRtcPermissionsForLecture(activity, lecture, resultCallback);
            } else {
                requestRtcPermissions(activity, lecture, resultCallback);
            }
        } else {
            LSLogUtils.d("获取腾讯云配置失败");
        }
    }

    /**
     * Records the failure for the later toast and writes one tagged log line, e.g. "task:
     * waitIMLogin, errCode: 6208, errMsg: ..., extra: usersig set".
     */
    private static void logJoinError(String tag, String task, int code, String message, String extra) {

        LiveRoomJoiner.lastErrorCode = code;
        LiveRoomJoiner.lastErrorMessage = message;
        LSLogUtils.dLiveTag(tag, String.format("task: %s, errCode: %s, errMsg: %s, extra: %s", task, code, message, extra));
    }

    // 先等待启动配置和用户资料（腾讯云配置）都加载完，再进入房间
    public static void startLiveJoin(BaseActivity activity, SLecture lecture, ActivityResultDispatcher.ResultCallback resultCallback){
        // Clearing the shared error state keeps a failure from an earlier join out of this join's
        // toast; if nothing is recorded later, the toast shows "code: 0, null".
        LiveRoomJoiner.lastErrorCode = 0;
        LiveRoomJoiner.lastErrorMessage = null;
        // Both handles are created before either request is sent, so the waiter counts two pending
        // tasks from the start.
        TaskWaiter waiter = new TaskWaiter("waitTxTask");
        BooleanFinishListener keyTask = waiter.newWaitHandle("wait key");
        BooleanFinishListener profileTask = waiter.newWaitHandle("wait profile");
        ServiceRegistry.userService.getStartup((response, e) -> {
            handleStartupResponse(keyTask, response, e);
        });
        ServiceRegistry.userService.getMyProfile((response, e) -> {
            onProfileLoaded(profileTask, response, e);
        });
        waiter.setFinishCallback((success) -> {
            onTxConfigLoaded(activity, lecture, resultCallback, success);
        });
    }

    /**
     * Loads the persisted history record and, when it is still marked for upload and belongs to
     * another lecture, uploads the pending logs before overwriting the record. Example: stored
     * lectureId "41" with needUpload true and lecture.id 42 triggers uploadPending, then the
     * record becomes "42". If the same lecture is joined again, only times increases.
     */
    private static void recordLectureHistory(BaseActivity activity, SLecture lecture){
        UploadLiveLog.History history = new UploadLiveLog.History(activity);
        history.load();
        if (history.needUpload && history.lectureId != null && !history.lectureId.equals(String.valueOf(lecture.id))) {
            UploadLiveLog.UploadLiveLogHolder.getInstance().uploadPending(activity);
        }

        history.desc = lecture.description;
        history.lectureId = String.valueOf(lecture.id);
        history.endTime = lecture.endTime;
        ++history.times;
        history.needUpload = true;
        history.save();
        // desc is reassigned after save(), so this formatted string is not written by this call;
        // the teacher's mobile is used when non-empty, otherwise the nickname.
        history.desc = String.format(", courseId: %s, startTime: %s, endTime: %s, teacher: %s, teaTxUserId: %s", lecture.courseId, lecture.startTime, lecture.endTime, TextUtils.isEmpty(lecture.teacher.mobile) ? lecture.teacher.nickname : lecture.teacher.mobile, lecture.teacher.txImUserId);
        LectureStatusRecorder.record(String.valueOf(lecture.id));
        LSLogUtils.d("课程：%s, startTime: %s, endTime:%s", lecture.title, lecture.startTime, lecture.endTime);

    }

    /**
     * Builds the toast from two localized strings plus the code and message. Example: code -1 with
     * "服务器异常" gives "<first>: <second>, code: -1, 服务器异常".
     */
    private static void showJoinError (BaseActivity activity,int code, String message) {

        activity.showToast6(String.format("%s, code: %s, %s", String.format("%s: %s", SkinUtils.getString(R.string.description_jrjs), SkinUtils.getString(R.string.description_s_bai)), code, message));
    }

    /**
     * Records the lecture and shows loading before the room request; if the activity is no longer
     * attached, this chain stops here.
     */
    private static void joinRoomAfterCheck(BaseActivity activity, SLecture lecture, ActivityResultDispatcher.ResultCallback resultCallback) {
        recordLectureHistory(activity, lecture);
        activity.showLoadingOnUi();
        if (activity.isAttached()) {
            ServiceRegistry.ticketService.getRoomLecture(String.valueOf(lecture.id), (response, e) -> {
                handleRoomOnlineResponse(activity, lecture, resultCallback, response, e);
            });
        }

    }

    /**
     * Collects each of the three permissions that is not yet granted and requests only those, with
     * READ_PHONE_STATE passed as optional. Example: camera granted, microphone and phone state
     * missing, requests [RECORD_AUDIO, READ_PHONE_STATE]. When nothing is missing, the join goes
     * straight on.
     */
    private static void requestRtcPermissions(BaseActivity activity, SLecture lecture, ActivityResultDispatcher.ResultCallback resultCallback) {
        ArrayList missing = new ArrayList();
        if (!PermissionHelper.instance.hasAllPermissions(activity, "android.permission.CAMERA")) {
            missing.add("android.permission.CAMERA");
        }

        if (!PermissionHelper.instance.hasAllPermissions(activity, "android.permission.RECORD_AUDIO")) {
            missing.add("android.permission.RECORD_AUDIO");
        }

        if (!PermissionHelper.instance.hasAllPermissions(activity, "android.permission.READ_PHONE_STATE")) {
            missing.add("android.permission.READ_PHONE_STATE");
        }

        // The raw list holds only Strings, so toArray with a String[0] seed yields the String[]
        // the request needs.
        String[] permissions = (String[])missing.toArray(new String[0]);
        if (permissions.length > 0) {
            PermissionHelper.instance.requestPermissionsWithOptional(activity, permissions, "android.permission.READ_PHONE_STATE", (denied) -> {
                onRtcPermissionResult(activity, lecture, resultCallback, denied);
            });
        } else {
            joinRoomAfterCheck(activity, lecture, resultCallback);
        }
    }

    /**
     * Same permission checks as requestRtcPermissions, but continues through enterLiveRoom and the
     * lecture-room response handler.
     */
    private static void requestRtcPermissionsForLecture(BaseActivity activity, SLecture lecture,
                                                      ActivityResultDispatcher.ResultCallback resultCallback) {
        ArrayList missing = new ArrayList();
        if (!PermissionHelper.instance.hasAllPermissions(activity, "android.permission.CAMERA")) {
            missing.add("android.permission.CAMERA");
        }

        if (!PermissionHelper.instance.hasAllPermissions(activity, "android.permission.RECORD_AUDIO")) {
            missing.add("android.permission.RECORD_AUDIO");
        }

        if (!PermissionHelper.instance.hasAllPermissions(activity, "android.permission.READ_PHONE_STATE")) {
            missing.add("android.permission.READ_PHONE_STATE");
        }
        String[] permissions = (String[])missing.toArray(new String[0]);
        if (permissions.length > 0) {
            PermissionHelper.instance.requestPermissionsWithOptional(activity, permissions, "android.permission.READ_PHONE_STATE", (v) -> {
                onLecturePermissionResult(activity, lecture, resultCallback, v);
            });
        } else {
            enterLiveRoom(activity, lecture, resultCallback);
        }

    }

    /**
     * Mirrors joinRoomAfterCheck, except that the room response goes to handleLectureRoomResponse.
     */
    private static void enterLiveRoom(BaseActivity activity, SLecture lecture, ActivityResultDispatcher.ResultCallback resultCallback) {
        recordLectureHistory(activity, lecture);
        activity.showLoadingOnUi();
        if (activity.isAttached()) {
            ServiceRegistry.ticketService.getRoomLecture(String.valueOf(lecture.id), (response, e) -> {
                handleLectureRoomResponse(activity, lecture, resultCallback, response, e);
            });
        }

    }

    // 房间上线后登录腾讯云 IM，再加入聊天群和白板，最后进入教室
    private static void handleRoomOnlineResponse(BaseActivity activity, SLecture lecture,
                                                 ActivityResultDispatcher.ResultCallback resultCallback, V2RoomOnlineResponse response, Exception e) {

        // A true result lets the join proceed to IM login; otherwise the token is released,
        // loading dismissed, and code -1 recorded with the exception message, or "" when none,
        // plus the lecture id.
        if (ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.message_tst_enter_live_room))) {
            // A retry count of 2 allows up to three login attempts when error 6208 repeats.
            loginIm(2, (loggedIn) -> {
                waitImAndWhiteboard(activity, response, lecture, resultCallback, loggedIn);
            });
        } else {
            activity.releaseToken();
            activity.dismissLoading();
            logJoinError("LS_API_ERROR", "joinLiveRoom", -1, e != null ? e.getMessage() : "", String.valueOf(lecture.id));
            showJoinError(activity, -1, "服务器异常");
        }
    }

    /**
     * Success needs both group joins to have succeeded and a non-null room; either branch first
     * releases the token and dismisses loading.
     */
    private static void openRtcRoomAfterIm(V2RoomOnlineResponse response, BaseActivity activity, SLecture lecture, ActivityResultDispatcher.ResultCallback resultCallback, boolean success) {
        if (success && response.v2Room != null) {
            activity.releaseToken();
            activity.dismissLoading();
            LiveRTCActivity.start(activity, response.v2Room, lecture, resultCallback);
        } else {
            activity.releaseToken();
            activity.dismissLoading();
            showJoinError(activity, LiveRoomJoiner.lastErrorCode, LiveRoomJoiner.lastErrorMessage);
        }

    }

    /**
     * Loading is dismissed on entry; the token is released here only on failure, while the success
     * path releases it in openRtcRoomAfterIm.
     */
    private static void waitImAndWhiteboard(BaseActivity activity, V2RoomOnlineResponse response, SLecture lecture, ActivityResultDispatcher.ResultCallback resultCallback, boolean loggedIn) {

        activity.dismissLoading();
        if (loggedIn && response.v2Room != null) {
            // The finish callback is registered before either join starts, so both handles
            // complete into a waiter that is already wired.
            TaskWaiter waiter = new TaskWaiter("waitImJoin");
            BooleanFinishListener imTask = waiter.newWaitHandle("JoinIM");
            BooleanFinishListener whiteboardTask = waiter.newWaitHandle("JoinWb");
            waiter.setFinishCallback((success) -> {
                openRtcRoomAfterIm(response, activity, lecture, resultCallback, success);
            });
            joinImGroup(String.valueOf(response.v2Room.txGroupId), "waitJoinIM", imTask);
            int whiteboardId = response.v2Room.txWhiteBoardId;
            // A whiteboard id of 0 means the room has none; completing the handle with true lets
            // the waiter finish on the chat-group result alone.
            if (whiteboardId != 0) {
                joinImGroup(String.valueOf(whiteboardId), "waitJoinWb", whiteboardTask);
            } else {
                whiteboardTask.onFinish(true);
            }
        } else {
            activity.releaseToken();
            showJoinError(activity, LiveRoomJoiner.lastErrorCode, LiveRoomJoiner.lastErrorMessage);
        }

    }

    /**
     * A null list means every requested permission was granted. A denial of READ_PHONE_STATE alone
     * still continues. Any other denial, e.g. [CAMERA], ends the join with no toast.
     */
    private static void onRtcPermissionResult(BaseActivity activity, SLecture lecture, ActivityResultDispatcher.ResultCallback resultCallback, List denied) {

        if (denied == null) {
            joinRoomAfterCheck(activity, lecture, resultCallback);
        } else if (denied.size() == 1 && ((String)denied.get(0)).equals("android.permission.READ_PHONE_STATE")) {
            LSLogUtils.dLive("READ_PHONE_STATE 未授权");
            joinRoomAfterCheck(activity, lecture, resultCallback);
        }

    }

    /**
     * Same decision as onRtcPermissionResult, continuing through enterLiveRoom instead.
     */
    private static void onLecturePermissionResult(BaseActivity activity, SLecture lecture, ActivityResultDispatcher.ResultCallback resultCallback, List denied) {

        if (denied == null) {
            enterLiveRoom(activity, lecture, resultCallback);
        } else if (denied.size() == 1 && ((String)denied.get(0)).equals("android.permission.READ_PHONE_STATE")) {
            LSLogUtils.dLive("READ_PHONE_STATE 未授权");
            enterLiveRoom(activity, lecture, resultCallback);
        }

    }

    /**
     * Behaves like openRtcRoomAfterIm: the token and loading are cleared first, then either the
     * room activity opens or the recorded error is shown.
     */
    private static void openRtcRoom(BaseActivity activity, V2RoomOnlineResponse response, SLecture lecture, ActivityResultDispatcher.ResultCallback resultCallback, boolean success) {

        activity.releaseToken();
        activity.dismissLoading();
        if (success && response.v2Room != null) {
            LiveRTCActivity.start(activity, response.v2Room, lecture, resultCallback);
        } else {
            showJoinError(activity, LiveRoomJoiner.lastErrorCode, LiveRoomJoiner.lastErrorMessage);
        }

    }

    /**
     * Same as waitImAndWhiteboard, finishing through openRtcRoom.
     */
    private static void waitImAndWhiteboardAlt(BaseActivity activity, V2RoomOnlineResponse response, SLecture lecture, ActivityResultDispatcher.ResultCallback resultCallback, boolean loggedIn) {

        activity.dismissLoading();
        if (loggedIn && response.v2Room != null) {
            TaskWaiter waiter = new TaskWaiter("waitImJoin");
            BooleanFinishListener imTask = waiter.newWaitHandle("JoinIM");
            BooleanFinishListener whiteboardTask = waiter.newWaitHandle("JoinWb");
            waiter.setFinishCallback((success) -> {
                openRtcRoom(activity, response, lecture, resultCallback, success);
            });
            joinImGroup(String.valueOf(response.v2Room.txGroupId), "waitJoinIM", imTask);
            int whiteboardId = response.v2Room.txWhiteBoardId;
            if (whiteboardId != 0) {
                joinImGroup(String.valueOf(whiteboardId), "waitJoinWb", whiteboardTask);
            } else {
                whiteboardTask.onFinish(true);
            }
        } else {
            activity.releaseToken();
            showJoinError(activity, LiveRoomJoiner.lastErrorCode, LiveRoomJoiner.lastErrorMessage);
        }

    }

    /**
     * Same as handleRoomOnlineResponse, continuing through waitImAndWhiteboardAlt.
     */
    private static void handleLectureRoomResponse(BaseActivity activity, SLecture lecture,
                                                  ActivityResultDispatcher.ResultCallback resultCallback, V2RoomOnlineResponse response, Exception e) {

        if (ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.message_tst_enter_live_room))) {
            loginIm(2, (loggedIn) -> {
                waitImAndWhiteboardAlt(activity, response, lecture, resultCallback, loggedIn);
            });
        } else {
            activity.releaseToken();
            activity.dismissLoading();
            logJoinError("LS_API_ERROR", "joinLiveRoom", -1, e != null ? e.getMessage() : "", String.valueOf(lecture.id));
            showJoinError(activity, -1, "服务器异常");
        }

    }

    /**
     * Applies startup settings to the local database through a StartupReader; a null response
     * throws and is caught, so the handle reports false and the error message is logged.
     */
    private static void handleStartupResponse(BooleanFinishListener listener, StartupResponse response, Exception e) {

        try {
            LSLogUtils.d(response.baseUrls);
            StartupReader reader = new StartupReader(response);
            AppBootstrap.appRuntime.localDbHelper.applyStartup(reader);
            listener.onFinish(true);
        } catch (Exception ex) {
            listener.onFinish(false);
            LSLogUtils.d(ex.getMessage());
        }

    }

    // 错误码 6208 时重试登录，最多 retries 次
    public static void loginIm(final int retries, final BooleanFinishListener listener) {

        // Example: with retries 2 and error 6208 every time, calls run with 2, 1 and 0, and the
        // third failure reports false. Any other code fails on the first attempt.
        CourseImManager.loginImSdk(new V2TIMCallback() {
            public void onSuccess() {
                Logger2.log("IM登录成功");
                listener.onFinish(true);
            }

            public void onError(int code, String desc) {
                if (code == 6208 && retries > 0) {
                    LiveRoomJoiner.loginIm(retries - 1, listener);
                } else {
                    listener.onFinish(false);
                    // The extra field only notes whether the stored usersig is empty, which helps
                    // tell credential failures apart.
                    LiveRoomJoiner.logJoinFailure("LIVE_JOIN_ROOM", "waitIMLogin", code, desc,
                            TextUtils.isEmpty(AppBootstrap.userSession.profile.usersig) ? "usersig empty" : "usersig set");
                }

            }
        });
    }

    /**
     * Package-level entry that the anonymous IM callbacks use to record a failure into the shared
     * error fields.
     */
    static void logJoinFailure(String tag, String task, int code, String message, String extra) {

        logJoinError(tag, task, code, message, extra);
    }


    // 错误码 10013 也视为加入成功
    private static void joinImGroup(final String groupId, final String task, final BooleanFinishListener listener) {

        // Any error other than 10013 reports false and records the code with the group id as
        // extra, so the toast can show it.
        CourseImManager.joinGroup(groupId, new GroupJoinCallback() {
            @Override
            public void onSuccess() {
                listener.onFinish(true);
            }

            @Override
            public void onError(int code, String desc) {
                if (10013 != code) {
                    listener.onFinish(false);
                    LiveRoomJoiner.logJoinFailure("LIVE_JOIN_ROOM", task, code, desc, groupId);
                } else {
                    listener.onFinish(true);
                }

            }
        });
    }
}
