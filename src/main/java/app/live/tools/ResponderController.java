/*
 * Runs quick-answer rounds for the teacher. startResponder takes a roster of eligible users,
 * clears the answer queue, broadcasts the start and runs a countdown on a single-thread scheduler,
 * while enqueueUser appends answerer ids. When the countdown hits zero, updateNextUser takes the
 * first queued answerer found in the roster and sets the panel mode to 1 or 2, depending on
 * whether that user already holds the mic or link slot. It then broadcasts the end with that id.
 * The action button promotes or demotes currentUser through LiveMicView or SytaToView. start must
 * run before a round, because stop shuts down and nulls the executor.
 */
package app.live.tools;

import android.text.TextUtils;
import android.view.View;

import app.classroom.online.ChatMessage;
import app.sytato.SytaToView;
import app.trtc.SuccessCallback;
import app.live.control.BaseLivePresenter;
import app.live.o2m.LiveMicView;

import callback.BooleanFinishListener;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import live.room.LiveRoomCallback;

import tracking.ClickTracker;

public class ResponderController extends LiveToolController {
    /**
     * FIFO of answerer ids in arrival order. It is unbounded, so offer never fails. Duplicates are
     * kept, so one user answering twice is counted twice.
     */
    private final LinkedBlockingQueue<String> pendingUsers = new LinkedBlockingQueue<>();
    private ForestallPanel view;
    private ScheduledExecutorService executor;
    private ScheduledFuture<?> pollTask;
    /**
     * Roster for the current round, keyed by txImUserId. loadOnlineUsers rebuilds it, and
     * updateNextUser reads it from the scheduler thread.
     */
    private final Map<String, SGalmeTecUser> onlineUsers = new HashMap<>();
    /**
     * Volatile because the scheduler thread sets it and enqueueUser reads it from the caller's
     * thread. It is false from the countdown start until zero; before any round it is also false,
     * so answers are accepted.
     */
    private volatile boolean finished;
    /**
     * The answerer picked when the last countdown ended; the target of promote and demote, and
     * cleared when a new round loads.
     */
    private SGalmeTecUser currentUser;

    public ResponderController(BaseActivity activity, BaseLivePresenter<LiveRoomCallback, ChatMessage> liveRoom) {
        super(activity, liveRoom);
    }

    /**
     * An existing executor is reused, so repeated start calls do not create extra threads.
     */
    public void start() {
        if(view == null) return;
        view.setPanelShownOnUi(true);
        if(executor == null) executor = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * Once the countdown has finished, late answers are dropped. The shown count is queue size
     * against roster size, for example 3 of 20.
     */
    public void enqueueUser(String userId) {
        if(TextUtils.isEmpty(userId)) return;
        if (finished) return;
        if(pendingUsers.offer(userId)) {
            view.showCountOnUi(pendingUsers.size(), onlineUsers.size());
        }
    }

    @Override
    protected void init(BaseActivity activity) {
        view = new ForestallPanel(activity);
        bindClicks();
    }

    /**
     * Hiding the panel also kills the scheduler, so the running countdown stops and the next round
     * needs start again.
     */
    public void stop() {
        if(view == null) return;
        view.setPanelShownOnUi(false);
        shutdownExecutor();
    }

    protected void bindClicks() {
        view.setCloseClickListener(this::onStopClick);
        view.setStartClickListener(this::onActionClick);
        view.setSmallButtonClickListener(this::onStartClick);
    }

    private void onStopClick(View target) {
        ClickTracker.onClick(target);
        stop();
        sendCommand(eCmdType.LIVE_RESPONDER_CLOSE, null);
    }

    private void onActionClick(View target) {
        ClickTracker.onClick(target);
        if (AppBootstrap.soundManager != null) AppBootstrap.soundManager.playClick();
        // 0: start a round, 1: bring the answerer up, 2: take the answerer down
        int mode = view.getMode();
        if(mode == 0) {
            startResponder();
        } else if(mode == 1) {
            promoteUser(currentUser);
        } else if(mode == 2) {
            demoteUser(currentUser);
        }
    }

    private void onStartClick(View target) {
        ClickTracker.onClick(target);
        startResponder();
    }

    /**
     * The roster is loaded before the count is shown, so the total (for example 0 of 20) matches
     * this round.
     */
    private void startResponder() {
        loadOnlineUsers();

        view.resetOnUi();
        int totalUsers = onlineUsers.size();
        view.showCountOnUi(0, totalUsers);
        sendCommand(eCmdType.LIVE_RESPONDER_START, null);
        startCountdown(this::updateNextUser);
    }

    /**
     * Runs on the scheduler thread when the countdown reaches zero; each view update goes through
     * an OnUi method.
     */
    private void updateNextUser(boolean noAnswer) {
        SGalmeTecUser userModel = null;
        String txImUserId = null;
        // Answerers missing from this round's roster are dropped from the head first.
        while(!pendingUsers.isEmpty() && !onlineUsers.containsKey(pendingUsers.peek())) pendingUsers.poll();
        if(pendingUsers.isEmpty()) {
            view.showAnswererOnUi(false, null, null, null);
        } else {
            txImUserId = pendingUsers.peek();
            if(txImUserId != null) {
                userModel = onlineUsers.get(txImUserId);
                // A roster entry mapped to null returns here, before any end command is sent.
                if(userModel == null) return;
                view.showAnswererOnUi(true, userModel.getShowName(), null, userModel.photourl);

                SUser currentUser;
                if(liveRoom instanceof LiveMicView) {
                    currentUser = ((LiveMicView) liveRoom).getCurrentUser();
                } else if(liveRoom instanceof SytaToView) {
                    currentUser = ((SytaToView) liveRoom).getLinkUser();
                } else {
                    currentUser = null;
                }

                // Example: if the live room's current user has the answerer's id, the answerer is
                // already up, so mode 2 offers taking them down; otherwise mode 1 offers bringing
                // them up.
                int mode = currentUser != null && TextUtils.equals(currentUser.txImUserId, userModel.txImUserId) ? 2 : 1;
                view.applyModeOnUi(mode);
            }
        }

        // With an empty queue, txImUserId stays null, so the end command is broadcast with no
        // answerer.
        if(userModel != null) {
            currentUser = userModel;
            txImUserId = userModel.txImUserId;
        }
        sendCommand(eCmdType.LIVE_RESPONDER_END, txImUserId);
    }

    /**
     * The bar is drained in about 500 steps of 20 ms. For example, a maximum of 10000 gives a step
     * of 10000/500 = 20, and 500 ticks take 10 s. The step uses integer division.
     */
    private void startCountdown(BooleanFinishListener finishListener) {
        int total = view.getProgressMax();
        AtomicInteger remain = new AtomicInteger(total);
        view.setProgressOnUi(remain.get());
        int step = total / 500;
        finished = false;
        // Cancels a countdown still running from an earlier round, so only one task ticks the bar.
        if(pollTask != null) pollTask.cancel(true);
        // executor is null until start() runs and again after stop().
        pollTask = executor.scheduleAtFixedRate(() -> tickCountdown(remain, step, finishListener), 20, 20, TimeUnit.MILLISECONDS);
    }

    /**
     * An offline user only gets a toast. On LiveMicView, a user with whiteboard permission is
     * asked to speak at once. Otherwise the hand state is updated first, and the speak request
     * follows when that callback fires; the same callback is also set as the room's audio
     * callback.
     */
    private void promoteUser(SGalmeTecUser user) {
        if(user == null) return;

        if(liveRoom.isUserOffline(user.txImUserId)){
            view.showToast(R.string.message_the_user_has_left_live_room);
            return;
        }

        if(liveRoom instanceof LiveMicView) {
            LiveMicView service = (LiveMicView) liveRoom;
            if(liveRoom.hasWhiteboardPermission(user.txImUserId)) {
                promoteViaLiveRoom(service, user);
            } else {
                SuccessCallback callback = userId -> onBroadcastFinished(service, user, userId);
                liveRoom.setAudioCallback(callback);
                service.updateHandState(true, user, callback);
            }
        } else if(liveRoom instanceof SytaToView) {
            ((SytaToView)liveRoom).agreeSytaTo(user, success -> onPromoteComplete(user, success));
        }
    }

    private void onBroadcastFinished(LiveMicView service, SGalmeTecUser user, String txImUserId) {
        LSLogUtils.dLive("抢答器 上轮播台完成");
        promoteViaLiveRoom(service, user);
    }

    private void promoteViaLiveRoom(LiveMicView service, SGalmeTecUser user) {
        service.requestSpeak(user, success -> onPromoteSuccess(user, success));
    }

    /**
     * Sets mode 2 whatever success is; the SytaToView path in onPromoteComplete does so only on
     * success.
     */
    private void onPromoteSuccess(SGalmeTecUser user, boolean success) {
        LSLogUtils.dLive("抢答器 上讲台Success：%s, target: %s", success, user.txImUserId);
        view.applyModeOnUi(2);
    }

    private void onPromoteComplete(SGalmeTecUser user, boolean success) {
        LSLogUtils.dLive("抢答器 上讲台Success：%s, target: %s", success, user.txImUserId);
        if (success) {
            view.applyModeOnUi(2);
        }
    }

    private void demoteUser(SGalmeTecUser user) {
        if(user == null) return;

        if(liveRoom instanceof LiveMicView) {
            demoteViaLiveRoom((LiveMicView) liveRoom, user);
        } else if(liveRoom instanceof SytaToView) {
            ((SytaToView)liveRoom).closeSytaTo(user, success -> onDemoteComplete(user, success));
        }
    }

    private void demoteViaLiveRoom(LiveMicView micView, SGalmeTecUser user) {
        micView.inviteUser(user, true, success -> onDemoteSuccess(user, success));
    }

    /**
     * Mode 1 whenever currentUser is set, regardless of success; onDemoteComplete also requires
     * success.
     */
    private void onDemoteSuccess(SGalmeTecUser user, boolean success) {
        LSLogUtils.dLive("抢答器 下讲台Success：%s, target: %s", success, user.txImUserId);
        int mode = currentUser != null ? 1 : 2;
        view.applyModeOnUi(mode);
    }

    private void onDemoteComplete(SGalmeTecUser user, boolean success) {
        LSLogUtils.dLive("抢答器 下讲台Success：%s, target: %s", success, user.txImUserId);
        int mode = currentUser != null && success ? 1 : 2;
        view.applyModeOnUi(mode);
    }

    private void shutdownExecutor() {
        // Copied to a local so the field can be nulled after shutdown. shutdownNow interrupts a
        // tick that is running.
        ExecutorService executor = this.executor;
        if (executor != null) {
            executor.shutdownNow();
            this.executor = null;
        }
    }

    /**
     * Progress can go below zero on the last tick, for example 10 - 20 = -10. finished is set
     * before the listener runs, so answers arriving while the answerer is chosen are dropped.
     */
    private void tickCountdown(AtomicInteger progress, int length, BooleanFinishListener finishListener) {
        progress.set(progress.get() - length);
        view.setProgressOnUi(progress.get());
        if(progress.get() <= 0){
            pollTask.cancel(true);
            finished = true;
            finishListener.onFinish(true);
        }
    }

    /**
     * Clearing currentUser and the queue first discards answers left over from the last round. A
     * user is eligible only if hasPermission and isUserOnline are both false and the user's online
     * flag is true.
     */
    private void loadOnlineUsers() {
        currentUser = null;
        pendingUsers.clear();
        onlineUsers.clear();
        List<SGalmeTecUser> users = liveRoom.getManager().getUsers();
        for(SGalmeTecUser user :users) {
            if(!liveRoom.hasPermission(user.txImUserId) && !liveRoom.isUserOnline(user.txImUserId) && user.online) {
                onlineUsers.put(user.txImUserId, user);
            }
        }
    }

    /**
     * Every responder command goes to the whole group; the userId is null for start and close.
     */
    private void sendCommand(eCmdType commandType, String userId) {
        liveRoom.sendToGroup(commandType, userId, null);
    }
}
