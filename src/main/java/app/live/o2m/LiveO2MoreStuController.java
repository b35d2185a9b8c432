/*
 * Drives the student side of a one-to-many live class by turning teacher IM commands (seat list,
 * mic open, close and ban, and up and down platform) into updates of the stage view, the user
 * manager and local audio. Each command handler filters the message first, then hands its apply
 * step to addCallback as a lambda that later receives a finished flag. loadHistory runs every
 * entry in pendingCallbacks with true once the view's session binding finishes, then drops the
 * list. Seat lists are resolved one id at a time, with remote fetches in between, and
 * walkGeneration stops an older walk once a newer list has begun.
 */
package app.live.o2m;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;

import app.audio2.Throttle;

import callback.BooleanFinishListener;

import live.room.LiveRoomCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import app.live.OnlineUserQueue;
import app.live.BaseLiveLayout;

import app.classroom.online.RoomOnlineUserControllerImpl;

import app.live.room.LiveRoomState;

import app.util.PermissionHelper;

import app.live.control.LiveRoomPresenter;

import live.stream.LiveStreamManager;

public class LiveO2MoreStuController<T extends BaseLiveLayout> extends LiveRoomPresenter<T, RoomOnlineUserControllerImpl> {

    /**
     * Rebuilt from scratch for each accepted seat list, in seat order: the walk is sequential, so
     * a fetched user is appended before the next id is looked at.
     */
    private final OnlineUserQueue userList = new OnlineUserQueue();
    /**
     * Ids that needed a remote fetch, whether or not the fetch found the user; they are passed to
     * the view together with userList.
     */
    private final List<String> pendingIds = new ArrayList<>();
    /**
     * Send time of the newest seat list seen; 0 means none yet.
     */
    private long lastUpdateTime = 0;
    /**
     * Makes the focus and hand-down pass in onUsersReady happen once, and only after the lecture
     * has started.
     */
    private boolean initialized2;
    /**
     * Raised by every applySeatList; each fetch callback captures the value and returns early if
     * it has changed, so a stale result can't touch the cleared lists or resume the old iterator.
     */
    private int walkGeneration;

    /**
     * Registered for DOWN_PLATFORM. A message without a sender is ignored, and a message with a
     * sender only goes on if the teacher sent it.
     */
    private void handleOpenWhiteBoard(CourseIMRecData data) {
        if (hasSender(data)) {
            if (!isTeacherMessage(data)) {
                return;
            }
            addCallback(finish -> applyDownPlatform(data, finish));
        }
    }

    // Walks the seat ids one by one; users not known online are fetched before moving on.
    private void loadUsers(Iterator<String> iterator, BooleanFinishListener f) {
        if (iterator.hasNext()) {
            String next = iterator.next();
            // A user known to be online is added synchronously and the walk recurses at once, so
            // the recursion depth grows with each run of consecutive online ids.
            SGalmeTecUser user = userManager.getUserById(next);
            if (user != null && user.online) {
                userList.addUserToBack(user);
                iterator.remove();
                loadUsers(iterator, f);
            } else {
                pendingIds.add(next);
                final int generation = walkGeneration;
                AppBootstrap.appRuntime.liveUserCache.fetchUser(session.getRoomId(), next, user1 -> {
                    if (generation != walkGeneration) {
                        return;
                    }
                    // A failed fetch is only logged; the id is still removed so the walk continues
                    // past it.
                    if (user1 != null) {
                        userList.addUserToBack(user1);
                    } else {
                        LSLogUtils.dAli("用户信息获取失败：" + next);
                    }
                    // iterator.remove deletes from the message's own sl list, so a finished walk
                    // leaves data.sl empty.
                    iterator.remove();
                    loadUsers(iterator, f);
                });
            }
        } else {
            // Reached only when every id has been consumed, so onUsersReady always receives true
            // from here.
            f.onFinish(true);
        }
    }

    // Limits seat list logging to once per minute.
    private final Throttle throttler = new Throttle(1000 * 60);

    public LiveO2MoreStuController(BaseActivity activity, LiveRoomCallback v, LiveRoomState state) {
        super(activity, v, state);
        // The teacher's IM id is added to the inherited sentIds at construction.
        sentIds.add(state.getLecture().teacher.txImUserId);
        // All remote audio starts muted; updateUserState and onRemoteUserEnterRoom unmute it when
        // hasPermission holds for the user.
        trtcHelper.muteAllRemoteAudio2(true);
    }

    private void refreshAdapter(LinkedList list) {
        if (chatManager != null) {
            chatManager.notifyDataSetChanged();
            getView().clearCarousel();
        }
    }

    private void onUsersReady(boolean finish) {
        if (finish) {
            getView().refreshOnlineUsers(pendingIds, userList);
        }
        // If the lecture hasn't started yet, this block is skipped without setting the flag, so
        // the next seat list tries again.
        if (!initialized2 && isLectureStarted()) {
            if (userManager.getSelectedUser() != null) {
                getView().focusUser(userManager.getSelectedUser().txImUserId);
            }
            if (userList.size() > 0) {
                for (String i : userList.getUserIds()) {
                    // Seat ids that userManager doesn't know are marked hand-down.
                    if (userManager.getUserById(i) == null) {
                        userManager.setHandDownById(i);
                    }
                }
            }
            initialized2 = true;
        }
    }

    private void applySeatList(CourseIMRecData data, boolean finished) {
        walkGeneration++;
        userList.clear();
        pendingIds.clear();
        loadUsers(data.sl.iterator(), this::onUsersReady);
    }

    private void onSeatList(CourseIMRecData data) {
        if (hasSender(data)) {
            // Logging happens before any filtering, so a list that is later rejected may still be
            // logged.
            throttler.runIfIntervalElapsed(() -> logSeatList(data));
            // With lastUpdateTime 500, a message with t 400 is dropped and one with t 500 is
            // accepted. The timestamp is stored before the teacher check, so a newer non-teacher
            // message still advances it.
            if (lastUpdateTime != 0 && lastUpdateTime > data.t) {
                return;
            }
            lastUpdateTime = data.t;
            if (!isTeacherMessage(data)) {
                return;
            }
            if (!trtcHelper.isInRoom()) {
                return;
            }
            if (data.sl == null) {
                return;
            }
            addCallback(finished -> applySeatList(data, finished));
        }
    }

    @Override
    public void onPrepareRoom() {
        super.onPrepareRoom();
        // SEAT_LIST is registered here, while the other commands are registered in
        // registerImListeners.
        imManager.addListener(eCmdType.SEAT_LIST, this::onSeatList);
    }

    private void applyOpenMic(CourseIMRecData data, boolean finished) {
        if (isSelfMessage(data)) {
            // Without record-audio permission the student answers the sender with LIVE_STU_NO_MIC
            // and skips both the local and the view updates.
            if (!PermissionHelper.instance.hasAllPermissions(activity, "android.permission.RECORD_AUDIO")) {
                sendCmd(data.senderId, eCmdType.LIVE_STU_NO_MIC, null);
                return;
            }
            LSLogUtils.d("OPEN_MIC checkUpdateUserFinish = %s, 是否是助教：%s", finished, session.isFullScreen());
            // When session.isFullScreen() is true, local audio and stream state are left alone,
            // but the view and manager below are still updated.
            if (!session.isFullScreen()) {
                trtcHelper.muteLocalAudio2(false, "LiveO2MoreStuController 收到 OPEN_MIC");
                streamManager.onUserAudioAvailable(AppBootstrap.userSession.profile.txImUserId, true);
                if (streamManager.getWrapper(AppBootstrap.userSession.profile.txImUserId) != null) {
                    // The wrapper's mic status flag is set to false when audio is turned on, and
                    // to true in the close and ban paths.
                    streamManager.getWrapper(AppBootstrap.userSession.profile.txImUserId).setMicStatus(false);
                }
            }
        }
        // Applied to data.uid whether or not the message targets this student.
        getView().setMuteState(data.uid, false);
        getManager().setMuted(data.uid, false);
    }

    @Override
    public void onRoomJoined() {
        List<SGalmeTecUser> users = userManager.getUsers();
        if (users != null) {
            for (SGalmeTecUser multiUser : users) {
                if (multiUser != null && multiUser.online) {
                    // checkUpdate is false here; the overridden updateUserState may also unmute
                    // all remote audio.
                    updateUserState(multiUser, false);
                }
            }
        }
        getView().refreshStageState();
    }

    private void onOpenMic(CourseIMRecData data) {
        LSLogUtils.d("Student O2M callback OPEN_MIC.");
        addCallback(finished -> applyOpenMic(data, finished));
    }

    @Override
    public void updateUserState(SGalmeTecUser multiUser, boolean checkUpdate) {
        super.updateUserState(multiUser, checkUpdate);
        if (hasPermission(multiUser.userId)) {
            trtcHelper.muteAllRemoteAudio2(false);
        }
    }

    private void applyDownPlatform(CourseIMRecData data, boolean finished) {
        // The stream queue is cleared and the stage reset before the speaker is removed; only the
        // student's own down-platform refreshes the video index.
        streamManager.clearQueue();
        getView().resetStage();
        getManager().removeSpeakerById(data.uid);
        if (isSelfMessage(data)) {
            getView().refreshVideoIndex();
        }
    }

    private void applyCloseMic(CourseIMRecData data, boolean finished) {
        if (isSelfMessage(data)) {
            LSLogUtils.d("CLOSE_MIC checkUpdateUserFinish = %s, 是否是助教：%s", finished, session.isFullScreen());
            if (!session.isFullScreen()) {
                trtcHelper.muteLocalAudio2(true, "LiveO2MoreStuController 收到 CLOSE_MIC");
                streamManager.onUserAudioAvailable(AppBootstrap.userSession.profile.txImUserId, false);
                if (streamManager.getWrapper(AppBootstrap.userSession.profile.txImUserId) != null) {
                    streamManager.getWrapper(AppBootstrap.userSession.profile.txImUserId).setMicStatus(true);
                }
            }
        }
        getView().setMuteState(data.uid, true);
        getManager().setMuted(data.uid, true);
    }

    private void onCloseMic(CourseIMRecData data) {
        LSLogUtils.d("Student O2M callback CLOSE_MIC.");
        addCallback(finished -> applyCloseMic(data, finished));
    }

    private void applyMicBan(boolean finished) {
        LSLogUtils.d("MIC_BAN checkUpdateUserFinish = %s, 是否是助教：%s", finished, session.isFullScreen());
        if (!session.isFullScreen()) {
            trtcHelper.muteLocalAudio2(true, "LiveO2MoreStuController 收到 MIC_BAN");
            streamManager.onUserAudioAvailable(AppBootstrap.userSession.profile.txImUserId, false);
            if (streamManager.getWrapper(AppBootstrap.userSession.profile.txImUserId) != null) {
                streamManager.getWrapper(AppBootstrap.userSession.profile.txImUserId).setMicStatus(true);
            }
        }
        // null is passed in place of a uid, the form used by both the ban and the unban paths.
        getView().setMuteState(null, true);
        getManager().setMuted(null, true);
    }

    private void onMicBan(CourseIMRecData data) {
        LSLogUtils.d("Student O2M callback MIC_BAN.");
        addCallback(this::applyMicBan);
    }

    private void applyRemoveMicBan(boolean finished) {
        LSLogUtils.d("REMOVE_MIC_BAN checkUpdateUserFinish = %s, 是否是助教：%s", finished, session.isFullScreen());
        if (!session.isFullScreen()) {
            trtcHelper.muteLocalAudio2(false, "LiveO2MoreStuController 收到 REMOVE_MIC_BAN");
            streamManager.onUserAudioAvailable(AppBootstrap.userSession.profile.txImUserId, true);
            if (streamManager.getWrapper(AppBootstrap.userSession.profile.txImUserId) != null) {
                streamManager.getWrapper(AppBootstrap.userSession.profile.txImUserId).setMicStatus(false);
            }
        }
        getView().setMuteState(null, false);
        getManager().setMuted(null, false);
    }

    private void onRemoveMicBan(CourseIMRecData data) {
        LSLogUtils.d("Student O2M callback REMOVE_MIC_BAN.");
        addCallback(this::applyRemoveMicBan);
    }

    @Override
    protected void registerImListeners() {
        super.registerImListeners();
        imManager.addListener(eCmdType.OPEN_MIC, this::onOpenMic);
        imManager.addListener(eCmdType.CLOSE_MIC, this::onCloseMic);
        imManager.addListener(eCmdType.MIC_BAN, this::onMicBan);
        imManager.addListener(eCmdType.REMOVE_MIC_BAN, this::onRemoveMicBan);
        imManager.addListener(eCmdType.UP_PLATFORM, this::handleUpPlatform);
        // DOWN_PLATFORM is routed to handleOpenWhiteBoard.
        imManager.addListener(eCmdType.DOWN_PLATFORM, this::handleOpenWhiteBoard);
    }

    private void applyUpPlatform(CourseIMRecData data, boolean finished) {
        getView().focusUser(data.uid);
        getManager().setSpeakerById(data.uid);
        // The speaker's stream is resumed and removed from the queue. The student's own promotion
        // refreshes the video slot, while anyone else's refreshes the video index.
        streamManager.resumeStreamByUser(data.uid);
        streamManager.removeQueuedUser(data.uid);
        if (isSelfMessage(data)) {
            getView().refreshVideoSlot();
        } else {
            getView().refreshVideoIndex();
        }
    }

    private void handleUpPlatform(CourseIMRecData data) {
        if (hasSender(data)) {
            if (!isTeacherMessage(data)) {
                return;
            }
            addCallback(finished -> applyUpPlatform(data, finished));
        }
    }

    @Override
    protected void initHelpers() {
        super.initHelpers();
        // Only the around layout binds the chat adapter and forwards new messages to
        // refreshAdapter.
        if (session.getLayoutType() == eClassLayoutType.around) {
            getView().bindAdapter(chatManager);
            imManager.setMessageListener(this::refreshAdapter);
        }
    }

    @Override
    protected void onUserJoin(String userId) {
        super.onUserJoin(userId);
        if (hasPermission(userId)) {
            // When the joining user has permission, the student's own id is passed to
            // setAuthorized.
            setAuthorized(AppBootstrap.userSession.profile.txImUserId, false, true);
        }
    }

    @Override
    protected void onUserLeft(String userId) {
        // Users on the carousel are handled here instead of by the superclass.
        if (getView().isOnCarousel(userId)) {
            onWhiteboardChanged(userId);
            getManager().onUserOffline(userId);
        } else {
            super.onUserLeft(userId);
        }
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        super.onRemoteUserEnterRoom(userId);
        if (hasPermission(userId)) {
            trtcHelper.muteAllRemoteAudio2(false);
            // When a user with permission enters, remote audio is unmuted and setDrawPermission is
            // called with false as its last argument; on leave the same call uses true.
            userManager.setDrawPermission(null, false, false);
        }
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        super.onRemoteUserLeaveRoom(userId, reason);
        if (hasPermission(userId)) {
            userManager.setDrawPermission(null, false, true);
        }
    }

    @Override
    public void loadHistory(BooleanFinishListener f) {
        T view = getView();
        view.bindSession(getManager(), streamManager, finished -> {
            if (finished) {
                // Queued callbacks run only on a successful bind, each with true, and the list is
                // then set to null.
                if (pendingCallbacks != null) {
                    for (BooleanFinishListener callback : pendingCallbacks) {
                        callback.onFinish(true);
                    }
                }
                List<SGalmeTecUser> users = getManager().getAllUsers();
                if (users != null && users.size() > 0) {
                    // The full user list is pushed to the view with the code 2, and only when it
                    // is non-empty.
                    view.updateOnlineUsers(2, users);
                }
                pendingCallbacks = null;
            }
            // The caller's listener is told the outcome whether the bind succeeded or not.
            f.onFinish(finished);
        });
        streamManager.setCallback(new LiveStreamManager.StreamCallback() {
            @Override
            public boolean shouldKeepStream(String userId) {
                // Streams are kept only for ids that userManager doesn't know.
                return userManager.getUserById(userId) == null;
            }

            @Override
            public void onAudioChanged(String userId, boolean audioOn) {
                // Any audio change refreshes the seats before the mic icon is updated.
                refreshSeats();
                getView().setUserMicStatus(userId, audioOn);
            }
        });
    }

    /**
     * Static, so it can run inside the throttle without holding any controller state; a null sl
     * logs an empty string.
     */
    private static void logSeatList(CourseIMRecData data) {
        List<String> sl = data.sl;
        LSLogUtils.d("接收到SEAT_LIST\n%s", sl != null ? sl.toString() : "");
    }

    public void selectMode(int smoothMode) {
        // trtcHelper may be null here, in which case the call does nothing.
        if (trtcHelper != null) {
            trtcHelper.setVideoEncodeQuality(smoothMode);
        }
    }

    public void refreshSeats() {
        // Only notifies the manager, and that also refreshes the seats after each audio change.
        getManager().notifyChanged();
    }
}
