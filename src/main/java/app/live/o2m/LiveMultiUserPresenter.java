/*
 * Drives mic, speaker and platform state in a multi-user live room, keeping the view, the
 * online-user manager, the stream manager and the ticket service in step. IM commands arrive
 * through registerImListeners and are deferred with addCallback before they change per-user or
 * room-wide mute state. Bringing a user up (startSpeaking) or down (downPlatformUser) changes
 * local state at once and reports back when the service and IM calls finish, with down results
 * fanned out through a pending-callback list. A one-second timer, started and stopped separately,
 * resends the seat list and fires a periodic tick.
 */
package app.live.o2m;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.cmdext.IMExt_AUTHORIZED_BRUSH;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.ilive.bean.msg.IIMMessage;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.inst.R;

import live.room.LiveRoomCallback;

import app.live.OnlineUserQueue;

import resource.SkinUtils;

import app.classroom.online.RoomOnlineUserControllerImpl;

import app.im.callback.IMMessageCallback;

import app.live.room.LiveRoomState;

import app.live.control.MemberActionTarget;

import app.trtc.RoomMessageCallback;
import app.trtc.SuccessCallback;

import callback.BooleanFinishListener;

import live.stream.LiveStreamManager;

import app.live.LiveRoomPresenter2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LiveMultiUserPresenter extends MemberActionTarget<LiveRoomPresenter2, RoomOnlineUserControllerImpl> implements LiveMicView {

    /**
     * tickEnabled and tickCount are read and written only under this object's monitor, which
     * setTickEnabled and the timer thread share.
     */
    private boolean tickEnabled;
    private int tickCount;
    /**
     * Number of enabled one-second ticks between onTick calls; it is used as a modulo divisor, so
     * it must be positive.
     */
    private int tickInterval = 15;
    private Timer heartbeatTimer;
    /**
     * Seat list resent on every timer tick; until setUserIds supplies a list, each tick only logs.
     */
    private List<String> userIds;
    /**
     * Listeners waiting for a down-platform sequence; notifyPendingCallbacks calls and removes
     * each one, so every entry fires once.
     */
    private final List<BooleanFinishListener> pendingCallbacks2 = new ArrayList<>();

    public LiveMultiUserPresenter(BaseActivity context, LiveRoomCallback outerListener, LiveRoomState roomState) {
        super(context, outerListener, roomState);
    }

    /**
     * Resetting the count means that, with the default interval of 15, the first onTick comes 15
     * enabled ticks after enabling.
     */
    public synchronized void setTickEnabled(boolean enable) {
        tickEnabled = enable;
        tickCount = 0;
    }

    /**
     * Null listeners are dropped, which lets callers such as onRoomJoined pass null.
     */
    public void addPendingCallback(BooleanFinishListener callback) {
        if (callback != null) {
            pendingCallbacks2.add(callback);
        }
    }

    // Ticks every second: syncs the heartbeat and notifies the listener every tickInterval ticks while enabled.
    public void startHeartbeat(final HeartbeatListener listener) {
        // A second call while a timer exists is ignored until stopHeartbeat clears the field.
        if (heartbeatTimer != null) {
            return;
        }
        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The decision is made under the lock, but onTick runs after the lock is released
                // and on the Timer's background thread, not the main thread.
                boolean fire = false;
                synchronized (LiveMultiUserPresenter.this) {
                    if (tickEnabled) {
                        tickCount++;
                        // Example with interval 15: ticks 1 to 14 pass, tick 15 gives 15 % 15 ==
                        // 0, the count drops back to 0 and onTick fires.
                        if (tickCount % tickInterval == 0) {
                            tickCount = 0;
                            fire = true;
                        }
                    }
                }
                if (fire && listener != null) {
                    listener.onTick();
                }
                // The seat list is sent every second whether or not ticking is enabled.
                if (userIds != null && imManager != null) {
                    imManager.sendSeatList(userIds, RoomMessageCallback.emptyRoomCallback());
                } else {
                    LSLogUtils.d("一对多心跳无效同步");
                }
            }
        }, 0, 1000L);
    }

    public interface HeartbeatListener {
        void onTick();
    }


    @Override
    public boolean isOnMic(SGalmeTecUser user) {
        return getView().isCarouselUser(user);
    }

    @Override
    public int getMicCount() {
        return tickInterval;
    }

    /**
     * Each handler is deferred through addCallback and ignores the completion flag: OPEN_MIC
     * unmutes and CLOSE_MIC mutes the message's uid, while MIC_BAN and REMOVE_MIC_BAN mute or
     * unmute everyone through a null uid.
     */
    @Override
    protected void registerImListeners() {
        super.registerImListeners();
        imManager.addListener(eCmdType.OPEN_MIC, data->{
            onGiveFlowersCmd(data);
        });
        imManager.addListener(eCmdType.CLOSE_MIC, data->{
            onMessageBan(data);
        });
        imManager.addListener(eCmdType.MIC_BAN, data->{
            onHandsAllow(data);
        });
        imManager.addListener(eCmdType.REMOVE_MIC_BAN, data->{
            onHandsDown(data);
        });
    }

    private void onGiveFlowersCmd(CourseIMRecData data) {
        addCallback(complete -> onFlowersReceived(data, complete));
    }

    private void onMessageBan(CourseIMRecData data) {
        addCallback(complete -> grantMicUser(data, complete));
    }

    private void onHandsAllow(CourseIMRecData data) {
        addCallback(complete -> banAllMic(complete));
    }

    private void onHandsDown(CourseIMRecData data) {
        addCallback(complete -> unbanAllMic(complete));
    }

    private void onFlowersReceived(CourseIMRecData data, boolean complete) {
        getView().onMicMuteChanged(data.uid, false);
        getManager().setMuted(data.uid, false);
    }

    private void grantMicUser(CourseIMRecData data, boolean complete) {
        getView().onMicMuteChanged(data.uid, true);
        getManager().setMuted(data.uid, true);
    }

    /**
     * A null uid stands for the whole room in both the view and the manager.
     */
    public void banAllMic(boolean complete) {
        getView().onMicMuteChanged(null, true);
        getManager().setMuted(null, true);
    }

    private void unbanAllMic(boolean complete) {
        getView().onMicMuteChanged(null, false);
        getManager().setMuted(null, false);
    }

    /**
     * Runs once the view has finished attaching. When ready, every listener left in the inherited
     * pendingCallbacks list gets true, all users are pushed to the view if there are any, and the
     * list is set to null so later runs skip that step; listener always hears ready and must not
     * be null.
     */
    private void finishPendingCallbacks(BooleanFinishListener listener, boolean ready) {
        if (ready) {
            if (pendingCallbacks != null) {
                for (BooleanFinishListener callback : pendingCallbacks) {
                    callback.onFinish(true);
                }
            }
            List<SGalmeTecUser> list = getManager().getAllUsers();
            if (list != null && list.size() > 0) {
                view.updateOnlineUsers(2, list);
            }
            pendingCallbacks = null;
        }
        listener.onFinish(ready);
    }

    /**
     * Every queued listener receives the same result, including those queued by earlier
     * down-platform calls that are still waiting; removing through the iterator empties the list
     * as it goes.
     */
    private void notifyPendingCallbacks(boolean success) {
        if (pendingCallbacks2 != null && pendingCallbacks2.size() != 0) {
            Iterator<BooleanFinishListener> iterator = pendingCallbacks2.iterator();
            while (iterator.hasNext()) {
                BooleanFinishListener callback = iterator.next();
                if (callback != null) {
                    callback.onFinish(success);
                }
                iterator.remove();
            }
        }
    }

    /**
     * Attaching the view starts the load, and its completion drives finishPendingCallbacks. The
     * stream callback keeps the streams of users marked offline and refreshes the manager and the
     * view on each audio change.
     */
    @Override
    public void loadHistory(final BooleanFinishListener listener) {
        getView().attachController(getManager(), streamManager, complete -> LiveMultiUserPresenter.this.finishPendingCallbacks(listener, complete));
        streamManager.setCallback(new LiveStreamManager.StreamCallback() {
            @Override
            public boolean shouldKeepStream(String userId) {
                return getManager().isUserOffline(userId);
            }

            @Override
            public void onAudioChanged(String userId, boolean muted) {
                getManager().notifyChanged();
                getView().setUserMicStatus(userId, muted);
            }
        });
    }

    @Override
    protected void onUserJoin(String userId) {
        // The id is recorded in sentIds before the parent handles the join.
        sentIds.add(userId);
        super.onUserJoin(userId);
    }

    @Override
    protected void onUserLeft(String userId) {
        // A user on the platform is not removed: the whiteboard is updated and the manager marks
        // them offline, which makes shouldKeepStream hold their stream. Everyone else goes through
        // the parent.
        if (getView().isOnPlatform(userId)) {
            onWhiteboardChanged(userId);
            getManager().onUserOffline(userId);
        } else {
            super.onUserLeft(userId);
        }
    }

    @Override
    public SUser getCurrentUser() {
        return getView().getTeacherUser();
    }

    /**
     * With a teacher present, asking the teacher to speak returns without calling listener.
     * Otherwise the user is brought up without auto refresh, then the teacher is taken down, and
     * listener is answered by that down sequence. With no teacher, the user comes up with auto
     * refresh and listener gets the service result. user.txImUserId must be non-null.
     */
    @Override
    public void requestSpeak(SGalmeTecUser user, BooleanFinishListener listener) {
        if (getView().getTeacherUser() != null) {
            final SUser teacher = getView().getTeacherUser();
            if (user.txImUserId.equals(teacher.txImUserId)) {
                return;
            }
            startSpeaking(false, user, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    onRequestResult(teacher, listener, success);
                }
            });
        } else {
            startSpeaking(true, user, listener);
        }
    }

    /**
     * Whatever the speak result, the teacher is taken down while staying in the platform view
     * (removeFromPlatform false), and listener waits in the pending list.
     */
    private void onRequestResult(SUser teacher, BooleanFinishListener listener, boolean success) {
        downPlatformUser(true, teacher, false, listener);
    }


    @Override
    public void inviteUser(SUser user, boolean updatePlatform, BooleanFinishListener listener) {
        downPlatformUser(true, user, updatePlatform, listener);
    }

    /**
     * Only a refresh request changes anything; pageSize becomes the number of pulled streams.
     */
    public void applyLayout(boolean needRefresh, int pageSize) {
        if (needRefresh) {
            streamManager.setPullStreamCount(pageSize);
        }
    }

    /**
     * drawEnable is flipped before sending, so the local state changes at once. Delivery records
     * the permission in userManager, and an error flips it back. Example: false becomes true,
     * LIVE_AUTHORIZED_BRUSH is sent, and on error drawEnable returns to false.
     */
    @Override
    public void removeUser(SGalmeTecUser user) {
        user.drawEnable = !user.drawEnable;
        final boolean enable = user.drawEnable;
        IMExt_AUTHORIZED_BRUSH brush = IMExt_AUTHORIZED_BRUSH.create(true);
        sendCmdToGroup(user.txImUserId, enable ? eCmdType.LIVE_AUTHORIZED_BRUSH : eCmdType.LIVE_UNAUTHORIZED_BRUSH, brush, new IMMessageCallback() {
            @Override
            public void onMessage(IIMMessage messageInfo) {
                userManager.setDrawPermission(user.txImUserId, enable, true);
            }

            @Override
            public void onError(int errCode, String errDescription) {
                user.drawEnable = !enable;
            }
        });
    }

    /**
     * The service call is asynchronous, and the local steps below run without waiting for it: set
     * the speaker, drop the user from the stream queue and the whiteboard, send UP_PLATFORM and
     * grant drawing once it is delivered, then resize pulled streams. The local user gets the
     * resolution slot count; anyone else gets the platform count.
     */
    private void startSpeaking(final boolean autoRefresh, final SGalmeTecUser user, final BooleanFinishListener listener) {
        ServiceRegistry.ticketService.setPersonHand(session.getRoomId(), user.userId, "speaking", (res, e) -> LiveMultiUserPresenter.this.onSpeakResult(user, listener, res, e));
        SGalmeTecUser existing = userManager.getUserById(user.txImUserId);
        if (existing != null) {
            getManager().setSpeaker(existing, autoRefresh);
        }
        streamManager.removeQueuedUser(user.txImUserId);
        getWhiteboard().onUserRemoved(user.txImUserId);
        sendToUser(user, eCmdType.UP_PLATFORM, new IMMessageCallback() {
            @Override
            public void onMessage(IIMMessage messageInfo) {
                LiveMultiUserPresenter.this.userManager.setDrawPermission(user.txImUserId, true, false);
            }

            @Override
            public void onError(int errCode, String errDescription) {
            }
        });
        if (session.isSelf(user.txImUserId)) {
            applyLayout(true, getView().getResolutionSlotCount());
        } else {
            applyLayout(true, getView().getPlatformCount());
        }
    }

    /**
     * The broadcast goes first, and the room-wide setting is sent to the service only if it is
     * delivered. The local mute flag and the manager change only when the service call passes
     * checkError. A failed broadcast answers false without contacting the service. listener must
     * not be null.
     */
    @Override
    public void muteAll(final boolean ban, final BooleanFinishListener listener) {
        sendCmdToAll(ban ? eCmdType.MIC_BAN : eCmdType.REMOVE_MIC_BAN, new RoomMessageCallback() {
            @Override
            public void onRoomResult(boolean success) {
                if (success) {
                    ServiceRegistry.ticketService.setRoomCloud(session.getRoomId(), null, "all", ban ? "forbid" : "allow", (res, e) -> applyMute(ban, listener, res, e));
                } else {
                    listener.onFinish(false);
                }
            }

            private void applyMute(boolean mute, BooleanFinishListener listener, ServiceResponse res, Exception e) {
                if (checkError(res, e, "")) {
                    session.getRoom().mute = mute;
                    getManager().setMuted(null, mute);
                }
                listener.onFinish(checkError(res, e, ""));
            }
        });
    }


    @Override
    public void onRemoteUserEnterRoom(String userId) {
        super.onRemoteUserEnterRoom(userId);
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int leaveReason) {
        super.onRemoteUserLeaveRoom(userId, leaveReason);
    }

    /**
     * Refreshes the message state of every online user, tells the view the room is ready, then
     * re-invites a selected speaker with a null listener, which addPendingCallback drops.
     */
    @Override
    public void onRoomJoined() {
        for (final SGalmeTecUser user : userManager.getUsers()) {
            if (user == null || !user.online) {
                continue;
            }
            updateUserState(user, false);
        }
        getView().onRoomStateReady();
        if (userManager.hasSelectedSpeaker()) {
            inviteUser(userManager.getSelectedUser(), true, null);
        }
    }

    /**
     * Around layout wires the chat adapter and refreshes it on each message list; video layout
     * sizes pulled streams to the platform count; other layouts add nothing.
     */
    @Override
    public void initHelpers() {
        super.initHelpers();
        if (session.getLayoutType() == eClassLayoutType.around) {
            getView().setChatAdapter(chatManager);
            imManager.setMessageListener(list -> refreshAdapter(list));
        } else if (session.getLayoutType() == eClassLayoutType.video) {
            applyLayout(true, getView().getPlatformCount());
        }
    }

    private void refreshAdapter(LinkedList list) {
        if (chatManager != null) {
            chatManager.notifyDataSetChanged();
            getView().resetUsers();
        }
    }

    /**
     * Takes effect at the next tick; the value must be positive, as noted on the field.
     */
    public void setTickInterval(int tickInterval) {
        this.tickInterval = tickInterval;
    }

    /**
     * Clearing the field lets startHeartbeat create a new timer later.
     */
    public void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public boolean isHeartbeatStarted() {
        return heartbeatTimer != null;
    }

    public void refreshCurrentUser() {
        if (getView().getTeacherUser() != null) {
            inviteUser(getView().getTeacherUser(), true, null);
        }
    }

    @Override
    public synchronized void updateUserState(SGalmeTecUser user, boolean showMessage) {
        getView().showMessage(user.txImUserId, showMessage);
    }

    @Override
    public void release() {
        stopHeartbeat();
        super.release();
    }

    @Override
    public void updateHandState(boolean add, SGalmeTecUser onlinePerson, SuccessCallback callback) {
        // The view applies the change and returns the resulting queue, which becomes the manager's
        // priority order.
        OnlineUserQueue dataList = getView().updatePlatformUser(add, onlinePerson, callback);
        getManager().setPriorityUsers(dataList);
    }

    /**
     * Queues listener, updates the view and whiteboard, and asks the service to lower the hand;
     * the service result then passes through restoreMuteState to every queued listener. The
     * speaker is removed only when the user is known locally. Drawing is reset to the stored
     * authorization after DOWN_PLATFORM is delivered, or at once when not removing from the
     * platform. Streams always resize in video layout before the live starts with no selected
     * speaker; otherwise only for the local user.
     */
    public void downPlatformUser(final boolean updatePlatform, final SUser user, boolean removeFromPlatform, final BooleanFinishListener listener) {
        addPendingCallback(listener);
        getView().onPlatformUserRemoved(user.txImUserId, removeFromPlatform);
        getWhiteboard().clearQueue();
        sendHandDown(user, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                restoreMuteState(user, success);
            }
        });
        SGalmeTecUser existing = userManager.getUserById(user.txImUserId);
        if (existing != null) {
            getManager().removeSpeaker(existing, updatePlatform);
        }
        if (removeFromPlatform) {
            sendToUser(user, eCmdType.DOWN_PLATFORM, new IMMessageCallback() {
                @Override
                public void onMessage(IIMMessage messageInfo) {
                    userManager.setDrawPermission(user.txImUserId, existing != null && existing.drawAuthorized, false);
                }

                @Override
                public void onError(int errCode, String errDescription) {
                }
            });
        } else {
            userManager.setDrawPermission(user.txImUserId, existing != null && existing.drawAuthorized, false);
        }
        SGalmeTecUser currentUser = getManager().getSelectedUser();
        if (session.getLayoutType() == eClassLayoutType.video && !session.isLiveStarted() && currentUser == null) {
            applyLayout(true, getView().getPlatformCount());
        } else {
            applyLayout(session.isSelf(user.txImUserId), getView().getPlatformCount());
        }
    }

    // Re-mutes the user when the whole room is muted, then completes the pending callbacks.
    private void restoreMuteState(SUser user, boolean success) {
        // All three conditions must hold: room muted, no permission of the user's own, and a
        // whiteboard wrapper present. In that case queued listeners get the CLOSE_MIC delivery
        // result instead of the hand-down result.
        if (session.getRoom().mute && !session.hasPermission(user.txImUserId) && getWhiteboard().getWrapper(user.txImUserId) != null) {
            muteUser(SGalmeTecUser.transformToLightOnlineUser(user), true, complete -> notifyPendingCallbacks(complete));
        } else {
            notifyPendingCallbacks(success);
        }
    }

    private void onHandDownResult2(BooleanFinishListener listener, ServiceResponse res, Exception e) {
        if (listener != null) {
            listener.onFinish(checkError(res, e, SkinUtils.getString(R.string.tst_q_qiu)));
        }
    }

    /**
     * Runs when the speak request returns, whatever its outcome: the user is shown, and unmuted if
     * they have neither a whiteboard wrapper nor a permission of their own; listener then gets
     * checkError's verdict.
     */
    private void onSpeakResult(SGalmeTecUser user, BooleanFinishListener listener, ServiceResponse res, Exception e) {
        getView().showUserOnScreen(user.txImUserId);
        if (getWhiteboard().getWrapper(user.txImUserId) == null && !session.hasPermission(user.txImUserId)) {
            muteUser(SGalmeTecUser.transformToLightOnlineUser(user), false, RoomMessageCallback.emptyFinishCallback());
        }
        if (listener != null) {
            listener.onFinish(checkError(res, e, SkinUtils.getString(R.string.tst_q_qiu)));
        }
    }

    @Override
    public void muteUser(final SGalmeTecUser user, final boolean mute, final BooleanFinishListener listener) {
        // The service update and the IM command start together. The service outcome goes only to
        // checkError, while listener hears whether CLOSE_MIC or OPEN_MIC was delivered and must
        // not be null.
        ServiceRegistry.ticketService.setRoomCloud(session.getRoomId(), user.userId, "personal", mute ? "forbid" : "allow", (res, e) -> LiveMultiUserPresenter.this.onForbidResult(res, e));
        imManager.sendCommandTo(mute ? eCmdType.CLOSE_MIC : eCmdType.OPEN_MIC, user.txImUserId, new RoomMessageCallback() {
            @Override
            public void onRoomResult(boolean success) {
                listener.onFinish(success);
            }
        });
    }

    private void sendHandDown(SUser user, final BooleanFinishListener listener) {
        ServiceRegistry.ticketService.setPersonHand(session.getRoomId(), user.userId, "down_hand", (res, e) -> onHandDownResult2(listener, res, e));
    }

    private void onForbidResult(ServiceResponse res, Exception e) {
        checkError(res, e, "");
    }
}
