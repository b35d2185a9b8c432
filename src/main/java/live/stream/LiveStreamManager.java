/*
 * Receives TRTC room callbacks for remote users' audio, video, screen-share sub-stream and first
 * frames. It records each user's audio and video flags and starts or stops that user's remote
 * video on the LiveViewWrapper bound to their id. Views arrive through bindVideoWrapper; after
 * that, video callbacks, user removal and cap changes decide whether a user's stream is pulled.
 * When AppBootstrap.isProduct17() is true, pullStreamCount caps the pulled streams through
 * streamQueue: a user is marked unselected when their video starts and selected when it stops, so
 * the unselected count is the number being pulled. An optional StreamCallback hears audio changes
 * and decides what a stopped view shows.
 */
package live.stream;

import android.text.TextUtils;

import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.ui.live.ui.o2m.TopViewItem;
import com.quanevan.tyty.inst.ui.live.view.LiveViewWrapper;
import com.tencent.trtc.TRTCCloudListener;

import app.trtc.TrtcLiveRoom;

import app.cydanex.StringSelection;

import java.util.HashMap;
import java.util.Map;

import app.helper.NickNameDisplay;
import app.classroom.online.ChatMessage;

public class LiveStreamManager extends TRTCCloudListener implements UserVideoChecker {


    // 排队拉流
    private final TrtcLiveRoom roomController;
    /**
     * Compared in stopPullStream, with teacherUserId, to pick the setUserLeave argument.
     */
    private final String selfUserId;
    private final String teacherUserId;
    /**
     * Keyed by the held user's txImUserId; filled by bindVideoWrapper and tryPullStream, emptied
     * per user by onUserRemoved.
     */
    private final Map<String, LiveViewWrapper> userWrappers = new HashMap<>();
    /**
     * Last video flag from onUserVideoAvailable per user; a missing entry reads as no video in
     * isVideoAvailable and resumeStreamByUser.
     */
    private final Map<String, Boolean> videoStates = new HashMap<>();
    private final ChatMessage userInfoProvider;
    private final Map<String, Boolean> audioStates = new HashMap<>();
    /**
     * Tracks which users are pulled (unselected) and which wait (selected); used only on the
     * isProduct17 paths.
     */
    private final StringSelection streamQueue;
    private boolean screenShareEnabled;
    private LiveViewWrapper sharedScreenWrapper;
    private StreamCallback callback;
    /**
     * Cap on simultaneously pulled streams, 4 until setPullStreamCount changes it.
     */
    private int pullStreamCount = 4;
    /**
     * Holds the latest sub-stream flag from any user, not per user.
     */
    private boolean subStreamAvailable = false;


    public LiveStreamManager(TrtcLiveRoom controller, ChatMessage userInfoProvider, String selfUserId, String teacherUserId) {
        this.roomController = controller;
        this.selfUserId = selfUserId;
        this.teacherUserId = teacherUserId;
        this.userInfoProvider = userInfoProvider;
        // The queue is built around the local user's id.
        streamQueue = new StringSelection(selfUserId);
    }


    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        super.onFirstVideoFrame(userId, streamType, width, height);
        // Teachers are skipped, so only non-teacher views get K() on their first frame.
        if (!AppBootstrap.userSession.isTeacher(userId)) {
            LiveViewWrapper wrapper = userWrappers.get(userId);
            if (wrapper != null) {
                wrapper.K();
            }
        }
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        super.onUserAudioAvailable(userId, available);
        logAudioState(userId, available);
        audioStates.put(userId, available);
        LiveViewWrapper wrapper = userWrappers.get(userId);
        if (wrapper != null) {
            // When the wrapper sits inside a TopViewItem, the mic icon is set on that parent
            // instead of the wrapper; both get the negated flag, so available=false passes true.
            if (wrapper.getFirstParent() != null && wrapper.getFirstParent() instanceof TopViewItem) {
                ((TopViewItem) wrapper.getFirstParent()).setMicStatus(!available);
            } else {
                wrapper.setMicStatus(!available);
            }
        }
        if (callback != null) {
            callback.onAudioChanged(userId, available);
        }
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
        super.onUserSubStreamAvailable(userId, available);
        subStreamAvailable = available;

        // Sharing starts only when the sub-stream is available and sharing is enabled; if both
        // hold but the shared wrapper has no video view, nothing is started or stopped.
        if (available && screenShareEnabled) {
            if (sharedScreenWrapper != null && sharedScreenWrapper.getTxVideoView() != null) {
                sharedScreenWrapper.K();
                sharedScreenWrapper.setStartStream(true);
                roomController.startScreenShareView(userId, sharedScreenWrapper.getTxVideoView());
            } else if (sharedScreenWrapper == null) {
                LSLogUtils.dLive("没有显示屏幕共享的View");
            }
        } else {
            if (sharedScreenWrapper != null) {
                sharedScreenWrapper.z();
                sharedScreenWrapper.setStartStream(false);
            }
            // Called even when no shared wrapper is set, so the room stops the view for this user
            // in every non-start case.
            roomController.stopScreenShareView(userId);
        }
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        super.onUserVideoAvailable(userId, available);
        LSLogUtils.dLive("%s onUserVideoAvailable(String %s, boolean %b)", getClass(), userId, available);

        // A static flag raised by every video callback; bindVideoWrapper's non-isProduct17 branch
        // starts the stream unconditionally while it is still false.
        TrtcLiveRoom.verbose = true;
        videoStates.put(userId, available);
        if (AppBootstrap.isProduct17()) {
            handleVideoAvailable(userId, available);
        } else {
            applyVideoState(userId, available);
        }
    }

    private void handleVideoAvailable(String stuUserId, boolean available) {
        // Returns early when the queue already matches the event: available and already
        // unselected, or unavailable and already selected.
        if (available && streamQueue.isUnselected(stuUserId) || (!available && streamQueue.isSelected(stuUserId))) {
            return;
        }
        // Cap reached. The local user frees one slot and takes it; any other newly available user
        // is queued as selected and has available forced to false, so applyVideoState stops their
        // view. Example with cap 4 and 4 pulled: self becomes available, trimStreamsTo(3) drops
        // one, then self makes 4 again.
        if (streamQueue.getUnselectedCount() >= this.pullStreamCount) {
            if (available) {
                if (stuUserId.equals(selfUserId)) {
                    trimStreamsTo(this.pullStreamCount - 1);
                    streamQueue.markUnselected(stuUserId);
                } else {
                    streamQueue.markSelected(stuUserId);
                    available = false;
                }
            } else {
                streamQueue.markSelected(stuUserId);
            }
        } else {
            if (available) {
                streamQueue.markUnselected(stuUserId);
            } else {
                streamQueue.markSelected(stuUserId);
            }
        }
        applyVideoState(stuUserId, available);
        // Refills or trims the pulled set after every change that got past the early return.
        resumeStreams();
    }


    /**
     * With no bound wrapper this only logs, but the flag is already in videoStates, so a later
     * bindVideoWrapper can act on it.
     */
    private void applyVideoState(String userId, boolean hasVideo) {
        logVideoState(userId, hasVideo);
        LiveViewWrapper wrapper = userWrappers.get(userId);
        if (wrapper != null) {
            if (hasVideo) {
                wrapper.setStartStream(true);
                roomController.startRemoteVideo(userId, wrapper.getTxVideoView());
                wrapper.K();
            } else {
                stopPullStream(wrapper, userId, "R5 onUserVideoAvailable: 监听回调，停止拉流");
            }
        } else {
            LSLogUtils.dLiveTag("LIVE_START_STOP_STREAM", "获取 wrapper = null,未执行后续程序");
        }
    }


    private void tryPullStream(String stuUserId, String logKey) {
        // An empty id is treated like an unbound user and does nothing.
        LiveViewWrapper wrapper = !TextUtils.isEmpty(stuUserId) ? userWrappers.get(stuUserId) : null;
        if (wrapper != null) {
            if (wrapper.getHoldUser() != null) {
                // Also stores the wrapper under its held user's id, so lookups by that id find it
                // even when stuUserId differs.
                userWrappers.put(wrapper.getHoldUser().txImUserId, wrapper);
            }
            // Pulls only when the user has video, is not the local user and s() is false; a user
            // who is self or has s() true falls through both branches untouched.
            if (isVideoAvailable(wrapper.getTxUserId()) && !isSelf(wrapper.getTxUserId()) && !wrapper.s()) {

                // The queue is keyed by stuUserId here, while the remote video is started for the
                // wrapper's own tx user id.
                streamQueue.markUnselected(stuUserId);
                wrapper.setStartStream(true);
                wrapper.K();

                roomController.startRemoteVideo(wrapper.getTxUserId(), wrapper.getTxVideoView());
            } else if (!isSelf(wrapper.getTxUserId()) && !wrapper.s()) {
                // A non-self user without video is put back in the waiting side and their view is
                // stopped.
                streamQueue.markSelected(wrapper.getTxUserId());
                if (!AppBootstrap.userSession.profile.txImUserId.equals(wrapper.getTxUserId())) {
                    if (wrapper.getTxUserId() != null) {
                        stopPullStream(wrapper, wrapper.getTxUserId(), "R7:  " + logKey);
                    } else {
                        wrapper.z();
                    }
                }
            }
        }
    }

    private void logAudioState(String userId, boolean hasAudio) {
        SGalmeTecUser onlineUser = userInfoProvider.getUserById(userId);
        LSLogUtils.dLive("直播状态 用户%s%s音频", onlineUser != null ? NickNameDisplay.userDisplayName(onlineUser) : userId, hasAudio ? "有" : "无");
    }

    private void logVideoState(String userId, boolean hasVideo) {
        SGalmeTecUser onlineUser = userInfoProvider.getUserById(userId);
        LSLogUtils.dLive("直播状态 用户%s%s画面", onlineUser != null ? NickNameDisplay.userDisplayName(onlineUser) : userId, hasVideo ? "有" : "无");
    }

    private boolean removeStreamAt(int index) {
        // The removed id is re-marked selected only when a wrapper is bound to it. The result is
        // true when the removed id is non-empty.
        String userId = streamQueue.removeUnselectedAt(index);
        LiveViewWrapper wrapper = userWrappers.get(userId);
        if (wrapper != null) {
            streamQueue.markSelected(userId);
            stopPullStream(wrapper, userId, "R6 removeSingleUserStream: 拉流减少到指定数量，移除用户视频流（除老师,上讲台），停止拉流");

        }
        return !TextUtils.isEmpty(userId);
    }

    /**
     * Removes pulled users from the highest index down until at most count remain. Example: 6
     * pulled, count 4, so indexes 5 and 4 are removed and the loop breaks at 4.
     */
    private void trimStreamsTo(int count) {
        for (int i = streamQueue.getUnselectedCount() - 1; i >= 0; i--) {
            if (streamQueue.getUnselectedCount() <= count) {
                break;
            }
            removeStreamAt(i);
        }
    }

    private void startPullStream(LiveViewWrapper wrapper) {
        wrapper.setStartStream(true);
        wrapper.K();
        roomController.startRemoteVideo(wrapper.getTxUserId(), wrapper.getTxVideoView());
    }


    /**
     * Always stops the remote video. The view then gets z(), unless the callback says to keep it,
     * in which case setUserLeave gets true only for the local user or the teacher.
     */
    private void stopPullStream(LiveViewWrapper wrapper, String userId, String logKey) {
        wrapper.setStartStream(false);
        roomController.stopRemoteVideo(userId, logKey);
        if (callback != null) {
            if (callback.shouldKeepStream(userId)) {
                wrapper.setUserLeave(userId.equals(selfUserId) || userId.equals(teacherUserId));
            } else {
                wrapper.z();
            }
        } else {
            wrapper.z();
        }

    }


    /***
     * 用户移除
     */
    public synchronized void onUserRemoved(String id) {
        LiveViewWrapper wrapper = userWrappers.get(id);
        if (wrapper != null) {
            userWrappers.remove(id);
            if (wrapper.getTxUserId() != null) {
                // The remote stream is stopped only for a non-self user with s() true; other
                // wrappers just get z().
                if (wrapper.s() && !isSelf(id)) {
                    stopPullStream(wrapper, id, "R3 onRemove: 移除用户，停止拉流");
                } else {
                    wrapper.z();
                }
            } else {
                wrapper.z();
            }

        }
        // The departed id is marked selected before resumeStreams, so the freed slot can go to a
        // waiting user.
        if (AppBootstrap.isProduct17()) {
            streamQueue.markSelected(id);
            resumeStreams();
        }
    }


    /***
     * 根据用户设置流的数量再次进行拉流
     */
    public void resumeStreamByUser(String userId) {
        // Only for a user not already pulled whose last video flag was true.
        if (!streamQueue.isUnselected(userId) && videoStates.get(userId) != null && videoStates.get(userId)) {
            if (streamQueue.getUnselectedCount() >= pullStreamCount) {
                // At or over the cap, trims to one below it to make room for this user.
                trimStreamsTo(pullStreamCount - 1);
            }
            tryPullStream(userId, "resumeStreamByUser stuUserId: " + userId);
        }

    }

    /***
     * 新增用户加载拉流数量控制
     */
    public void resumeStreams() {
        // Below the cap, walks the waiting users from the last index down and tries each until the
        // cap is met. Example: cap 4, 2 pulled, so at most two successful pulls end the loop.
        // Above the cap, it trims down to exactly the cap.
        if (streamQueue.getUnselectedCount() < pullStreamCount) {
            for (int i = streamQueue.getSelectedCount() - 1; i >= 0; i--) {
                if (streamQueue.getUnselectedCount() >= pullStreamCount) {
                    break;
                }
                String stuUserId = streamQueue.getSelectedAt(i);
                tryPullStream(stuUserId, "resumeUserStream stuUserId: " + stuUserId);
            }

        } else if (streamQueue.getUnselectedCount() > pullStreamCount) {
            trimStreamsTo(pullStreamCount);
        }
    }

    /***
     * 设置拉流数量
     */
    public void setPullStreamCount(int pull) {
        // Recomputes only on a real change; lowering 4 to 2 with 4 pulled trims 2 streams, raising
        // the cap pulls waiting users.
        if (pull != this.pullStreamCount) {
            this.pullStreamCount = pull;
            resumeStreams();
        }
    }

    /***
     * 将视图与用户绑定，并按拉流数量控制拉流
     */
    public synchronized void bindVideoWrapper(LiveViewWrapper wrapper) {
        // Both isProduct17 branches below read the held user, and the null check that follows
        // still guards the map insert.
        IntentUtils.requireNotNull(wrapper.getHoldUser());
        if (wrapper.getHoldUser() != null) {
            // 将用户信息与View绑定
            userWrappers.put(wrapper.getHoldUser().txImUserId, wrapper);
            if (AppBootstrap.isProduct17()) {

                // With a free slot, tries to pull; at the cap, stops the view for any user other
                // than the local one, and a wrapper with no tx user id just gets z().
                if (streamQueue.getUnselectedCount() < pullStreamCount) {
                    tryPullStream(wrapper.getTxUserId(), "videoUsers.ableSize() < pullStreamCount");
                } else {
                    if (!AppBootstrap.userSession.profile.txImUserId.equals(wrapper.getTxUserId())) {
                        if (wrapper.getTxUserId() != null) {
                            stopPullStream(wrapper, wrapper.getTxUserId(), "R1 binding: Contoso 可拉取视频数量问题");
                        } else {
                            wrapper.z();
                        }
                    }
                }
            }
        }
        if (AppBootstrap.isProduct17()) {
            // Runs after every bind on this path, even when the held user was null.
            resumeStreams();
        } else {
            LSLogUtils.dLiveTag("LIVE_START_STOP_STREAM", "isVideoAvailable : " + isVideoAvailable(wrapper.getTxUserId()));
            LSLogUtils.dLiveTag("LIVE_START_STOP_STREAM", "!isMe(wrapper.getTxUserId()): " + !isSelf(wrapper.getTxUserId()));
            LSLogUtils.dLiveTag("LIVE_START_STOP_STREAM", "!wrapper.isStartStream() : " + !wrapper.s());

            if (!TrtcLiveRoom.verbose) {
                startPullStream(wrapper);
                LSLogUtils.dLiveTag("LIVE_START_STOP_STREAM", "直播间没有正常退出，则默认加载视频流");
            } else {
                // Once video callbacks have arrived, pulls only for a non-self user with known
                // video and s() false; otherwise stops it unless it is the local user.
                if (isVideoAvailable(wrapper.getTxUserId()) && !isSelf(wrapper.getTxUserId()) && !wrapper.s()) {
                    startPullStream(wrapper);
                } else {
                    if (!AppBootstrap.userSession.profile.txImUserId.equals(wrapper.getTxUserId())) {
                        if (wrapper.getTxUserId() != null) {
                            stopPullStream(wrapper, wrapper.getTxUserId(), "R2 binding: 当前用户视频不可用 ");
                        } else {
                            wrapper.z();
                        }
                    }

                }
            }
        }

    }


    public LiveViewWrapper getWrapper(String userId) {
        return userWrappers.get(userId);
    }

    public boolean isAudioOn(String userId) {
        // Null-safe unboxing: a user with no recorded audio event reads as off.
        return audioStates.get(userId) != null && audioStates.get(userId);
    }

    public boolean isSelf(String stuUserId) {
        // Compares against the session profile's tx IM id rather than selfUserId.
        return AppBootstrap.userSession.profile.txImUserId.equals(stuUserId);
    }

    public void bindWrapper(LiveViewWrapper wrapper) {
        bindVideoWrapper(wrapper);
    }

    public void setScreenShareEnabled(boolean screenShareEnabled) {
        this.screenShareEnabled = screenShareEnabled;
    }

    public void setCallback(StreamCallback callback) {
        this.callback = callback;
    }

    public void setSharedScreenWrapper(LiveViewWrapper sharedScreenWrapper) {
        this.sharedScreenWrapper = sharedScreenWrapper;
    }

    public boolean isSubStreamAvailable() {
        return subStreamAvailable;
    }

    public void removeQueuedUser(String userId) {
        // Sets the queue's pinned key to this user; clearQueue resets it to null.
        streamQueue.setPinnedKey(userId);
    }

    @Override
    public boolean isVideoAvailable(String userId) {
        return videoStates.get(userId) != null && videoStates.get(userId);
    }

    public void clearQueue() {
        streamQueue.setPinnedKey(null);
    }

    /**
     * Implemented by the host: onAudioChanged follows every audio callback, and shouldKeepStream
     * is consulted in stopPullStream.
     */
    public interface StreamCallback {
        void onAudioChanged(String userId, boolean hasAudio);

        boolean shouldKeepStream(String userId);
    }

    public Map<String, Boolean> getAudioStates() {
        // Returns the internal map itself, so callers read the live state and any change they make
        // alters it.
        return audioStates;
    }


}
