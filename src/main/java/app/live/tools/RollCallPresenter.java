/*
 * Runs random roll call in a live class. On the teacher side it picks an online student who has
 * not been called recently, broadcasts the pick, plays a three-second shuffle animation, then
 * shows the student and whether they are on stage. The teacher can then move the student on or off
 * stage through the LiveMicView or SytaToView room type. On the student side it only animates
 * toward the id it is given. start must run before any roll call because it creates the scheduler
 * that scheduleAnimation uses; stop hides the panel and shuts that scheduler down. Avatars are
 * fetched in the background into a cache that the animation frames read.
 */
package app.live.tools;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import app.classroom.online.ChatMessage;
import app.helper.NickNameDisplay;
import app.helper.SoundEffects;
import app.sytato.SytaToView;
import app.live.control.BaseLivePresenter;
import app.live.o2m.LiveMicView;
import app.trtc.SuccessCallback;
import app.util.FileUtils;
import callback.BooleanFinishListener;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import tracking.ClickTracker;
import live.room.LiveRoomCallback;
import resource.SkinViewHelper;

public class RollCallPresenter {
    private final BaseLivePresenter<LiveRoomCallback, ChatMessage> liveRoom;
    private static final String logTag = "z0";
    private RandomPanelView panel;
    /**
     * Single-thread scheduler, created in start and shut down and nulled in stop; it runs both the
     * animation frames and finishRoll, so they never overlap.
     */
    private ScheduledExecutorService executor;
    private Random random;
    private SGalmeTecUser currentUser;
    /**
     * Fixed at construction from the local user's permission; it decides which panel buttons are
     * bound and whether commands are broadcast.
     */
    private boolean isTeacher;
    private List<SGalmeTecUser> onlineUsers;
    /**
     * Filled by refreshOnlineUsers and used to resolve the student id a student device receives.
     */
    private Map<String, SGalmeTecUser> onlineUserMap;
    /**
     * Ids already picked in the current cycle, so that each eligible student is called once before
     * anyone repeats.
     */
    private List<String> calledUserIds;
    /**
     * Written from image-load callbacks and read on the scheduler thread, which is why it is a
     * concurrent map.
     */
    private Map<String, Bitmap> avatarCache;

    public RollCallPresenter(BaseActivity activity, BaseLivePresenter<LiveRoomCallback, ChatMessage> liveRoom) {
        this.liveRoom = liveRoom;
        initFields();
        initPanel(activity);
    }

    private void initFields() {
        random = new Random();
        onlineUsers = new ArrayList<>();
        calledUserIds = new ArrayList<>();
        avatarCache = new ConcurrentHashMap<>();
        onlineUserMap = new HashMap<>();
        isTeacher = liveRoom.hasPermission(AppBootstrap.userSession.profile.txImUserId);
    }

    private void initPanel(BaseActivity activity) {
        panel = new RandomPanelView(activity, isTeacher);
        bindPanelActions();
    }

    /**
     * Students get only the close button; the reroll and start buttons stay unbound.
     */
    private void bindPanelActions() {
        if (isTeacher) {
            panel.setButtonClickListener(v -> onActionClick(v));
            panel.setStartClickListener(v -> onStartClick(v));
        }
        panel.setCloseClickListener(v -> onEndClick(v));
    }

    private void onActionClick(View v) {
        ClickTracker.onClick(v);
        SoundEffects soundManager = AppBootstrap.soundManager;
        if (soundManager != null) {
            soundManager.playClick();
        }
        // A view without a tag is treated as a reroll; a tag that is not an Integer would fail the
        // cast below.
        Object tag = v.getTag();
        if (tag == null) {
            startRollCall(null);
            return;
        }
        int action = (int) tag;
        // 0：重新点名，1：上讲台，2：下讲台
        switch (action) {
            case 0:
                startRollCall(null);
                break;
            case 1:
                moveOnStage(currentUser);
                break;
            case 2:
                moveOffStage(currentUser);
                break;
        }
    }

    private void onStartClick(View v) {
        ClickTracker.onClick(v);
        startRollCall(null);
    }

    private void onEndClick(View v) {
        ClickTracker.onClick(v);
        if (isTeacher) {
            sendCommand(eCmdType.LIVE_ROLLCALL_END, null);
        }
        stop();
    }

    /**
     * Teachers ignore studentId and pick locally; students act only when a non-empty id is given.
     */
    private void startRollCall(String studentId) {
        refreshOnlineUsers();
        if (isTeacher) {
            if (onlineUsers.size() == 0) {
                panel.resetPanel();
                panel.setStudentName(SkinViewHelper.getString(R.string.message_live_tool_zwzxxy));
            } else {
                // Passes onlineUsers itself, so pickRandomUser deduplicates and may reorder it.
                SGalmeTecUser selected = pickRandomUser(onlineUsers, true);
                currentUser = selected;
                sendCommand(eCmdType.LIVE_ROLLCALL_START, selected.txImUserId);
                scheduleAnimation(selected, onlineUsers);
                panel.stopRandom();
            }
        } else if (!TextUtils.isEmpty(studentId)) {
            LSLogUtils.dLive("随机提问 结果: %s", studentId);
            panel.setCloseVisible(false);
            scheduleAnimation(onlineUserMap.get(studentId), onlineUsers);
        }
    }

    private void scheduleAnimation(final SGalmeTecUser targetUser, final List<SGalmeTecUser> users) {
        // Copied so the frame task never sees refreshOnlineUsers clearing the shared list.
        final List<SGalmeTecUser> frameUsers = new ArrayList<>(users);
        // Frames run at 0, 375, … 2625 ms, about eight of them, before the 3000 ms task cancels
        // the loop.
        final ScheduledFuture<?> animationFuture = executor.scheduleAtFixedRate(
                () -> showRandomFrame(frameUsers), 0, 375, TimeUnit.MILLISECONDS);
        executor.schedule(() -> finishRoll(animationFuture, targetUser), 3000, TimeUnit.MILLISECONDS);
    }

    /**
     * Untracked pick, so frames do not touch calledUserIds; the name and avatar come from the
     * cache, with the photo url passed as well.
     */
    private void showRandomFrame(List<SGalmeTecUser> users) {
        SUser user = pickRandomUser(users, false);
        panel.showStudentInfo(NickNameDisplay.userDisplayName(user), avatarCache.get(user.txImUserId), user.photourl);
    }

    /**
     * Cancels with interruption, then shows the target and works out the state: only a LiveMicView
     * or SytaToView room can report a main player, and any other type shows state 1.
     */
    private void finishRoll(ScheduledFuture<?> future, SGalmeTecUser targetUser) {
        future.cancel(true);
        if (targetUser != null) {
            panel.showStudent(NickNameDisplay.userDisplayName(targetUser), avatarCache.get(targetUser.txImUserId), targetUser.photourl);
            int state;
            SUser mainPlayer = null;
            if (liveRoom instanceof LiveMicView) {
                mainPlayer = ((LiveMicView) liveRoom).getCurrentUser();
            } else if (liveRoom instanceof SytaToView) {
                mainPlayer = ((SytaToView) liveRoom).getLinkUser();
            }
            // 2：已在讲台上，1：不在讲台上
            state = mainPlayer != null && TextUtils.equals(mainPlayer.txImUserId, targetUser.txImUserId)
                    ? 2
                    : 1;
            panel.updateState(state);
        }
    }

    /**
     * Avatars are prefetched on every start without a completion callback. A teacher then waits
     * for a button press, while a student starts at once.
     */
    public void start(String studentId) {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        refreshOnlineUsers();
        if (onlineUsers.size() > 0) {
            loadAvatars(onlineUsers, null);
        }
        if (!panel.isPanelVisible()) {
            panel.setPanelVisible(true);
        }
        if (!isTeacher) {
            startRollCall(studentId);
        }
    }

    public void stop() {
        panel.setPanelVisible(false);
        stopExecutor();
    }

    private void stopExecutor() {
        if (executor != null) {
            // Interrupts any running animation; nulling the field lets the next start build a
            // fresh scheduler.
            executor.shutdownNow();
            executor = null;
        }
    }

    /**
     * Works in place on the given list and may reorder it; duplicates are judged by
     * SGalmeTecUser equals/hashCode.
     */
    private List<SGalmeTecUser> removeDuplicates(List<SGalmeTecUser> users) {
        HashSet<SGalmeTecUser> set = new HashSet<>(users);
        users.clear();
        users.addAll(set);
        return users;
    }

    /**
     * Offline students get a toast. In a mic room, a student with whiteboard permission is asked
     * to speak at once; others first have their hand state raised. A SytaToView room uses
     * agreeSytaTo, and the stage state changes only on success.
     */
    private void moveOnStage(SGalmeTecUser user) {
        if (user == null) {
            return;
        }
        if (liveRoom.isUserOffline(user.txImUserId)) {
            panel.showToast(R.string.message_the_user_has_left_live_room);
            return;
        }
        if (liveRoom instanceof LiveMicView) {
            LiveMicView micView = (LiveMicView) liveRoom;
            if (liveRoom.hasWhiteboardPermission(user.txImUserId)) {
                confirmStageUp(micView, user);
            } else {
                // The same callback is registered as the room's audio callback and given to
                // updateHandState; when it fires, it goes on to request speaking.
                SuccessCallback callback = s -> onRollUpFinished(micView, user, s);
                liveRoom.setAudioCallback(callback);
                micView.updateHandState(true, user, callback);
            }
        } else if (liveRoom instanceof SytaToView) {
            ((SytaToView) liveRoom).agreeSytaTo(user, promiseData -> onLectureUp(user, promiseData));
        }
    }

    /**
     * In a mic room leaving the stage goes through inviteUser with true; a SytaToView room closes
     * through closeSytaTo.
     */
    private void moveOffStage(SGalmeTecUser user) {
        if (user == null) {
            return;
        }
        if (liveRoom instanceof LiveMicView) {
            LiveMicView micView = (LiveMicView) liveRoom;
            requestStageDown(micView, user);
        } else if (liveRoom instanceof SytaToView) {
            ((SytaToView) liveRoom).closeSytaTo(user, promiseData -> onLectureDown(user, promiseData));
        }
    }

    /**
     * Rebuilds onlineUsers from the manager's user list. onlineUserMap only gains entries here, so
     * older ids stay in it.
     */
    private void refreshOnlineUsers() {
        onlineUsers.clear();
        List<SGalmeTecUser> users = liveRoom.getManager().getUsers();
        for (SGalmeTecUser user : users) {
            // Keeps users without room permission for whom isUserOnline is false and whose own
            // online flag is set.
            if (!liveRoom.hasPermission(user.txImUserId) && !liveRoom.isUserOnline(user.txImUserId)) {
                if (user.online) {
                    onlineUsers.add(user);
                    onlineUserMap.put(user.txImUserId, user);
                }
            }
        }
    }

    private void loadAvatars(List<SGalmeTecUser> users, BooleanFinishListener callback) {
        CopyOnWriteArrayList<SGalmeTecUser> copy = new CopyOnWriteArrayList<>(users);
        AppBootstrap.appRuntime.threadPool.execute(() -> downloadAvatars(copy, callback));
    }

    /**
     * The latch counts one for each user: a user without a photo counts at once, and each load
     * callback counts one. An empty list means await returns immediately.
     */
    private void downloadAvatars(CopyOnWriteArrayList<SGalmeTecUser> users, BooleanFinishListener callback) {
        CountDownLatch latch = new CountDownLatch(users.size());
        for (SGalmeTecUser user : users) {
            if (TextUtils.isEmpty(user.photourl)) {
                latch.countDown();
            } else {
                AppBootstrap.contentObserver.loadImage(user.photourl, bitmap -> onAvatarLoaded(latch, user, bitmap));
            }
        }
        try {
            // The await result is not checked, so callback gets true after all loads or after the
            // 3 second wait, whichever comes first; only interruption yields false.
            latch.await(3, TimeUnit.SECONDS);
            if (callback != null) {
                callback.onFinish(true);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            LSLogUtils.d("%s:随机提问下载异常, 异常信息:%s", logTag, e.getMessage());
            if (callback != null) {
                callback.onFinish(false);
            }
        }
    }

    /**
     * Counts down before processing, so a slow compression never holds up the waiting thread; a
     * failed load is only logged and leaves no cache entry.
     */
    private void onAvatarLoaded(CountDownLatch latch, SGalmeTecUser user, Bitmap bitmap) {
        latch.countDown();
        if (bitmap == null) {
            LSLogUtils.d("%s:随机提问下载失败, url: %s", logTag, user.photourl);
        } else {
            bitmap = FileUtils.compressBitmap(bitmap, 50);
            avatarCache.put(user.txImUserId, bitmap);
        }
    }

    /**
     * Returns null for a null or empty list, and the single remaining user directly, without
     * adding them to calledUserIds.
     */
    private SGalmeTecUser pickRandomUser(List<SGalmeTecUser> users, boolean shouldTrack) {
        if (users == null || users.size() == 0) {
            return null;
        }
        List<SGalmeTecUser> dedup = removeDuplicates(users);
        if (dedup.size() == 1) {
            return dedup.get(0);
        }
        SGalmeTecUser selected;
        // Example with A, B and C, called [A, B] and current B: picking A retries because the
        // called list is shorter than three, and picking C is accepted. In the next round every
        // pick is already called, so the history is cleared; C is then rejected as current, and A
        // or B is taken.
        do {
            selected = dedup.get(random.nextInt(dedup.size()));
            if (!shouldTrack) {
                return selected;
            }
            if (calledUserIds.contains(selected.txImUserId)) {
                if (calledUserIds.size() >= dedup.size()) {
                    calledUserIds.clear();
                }
            } else if (currentUser == null || !TextUtils.equals(selected.txImUserId, currentUser.txImUserId)) {
                break;
            }
        } while (true);
        calledUserIds.add(selected.txImUserId);
        return selected;
    }

    /**
     * The group message carries the command type and target id, with null as its third argument.
     */
    private void sendCommand(eCmdType commandType, String userId) {
        liveRoom.sendToGroup(commandType, userId, null);
    }

    private void confirmStageUp(LiveMicView micView, SGalmeTecUser user) {
        micView.requestSpeak(user, promiseData -> onLectureUpDone(user, promiseData));
    }

    private void requestStageDown(LiveMicView micView, SGalmeTecUser user) {
        micView.inviteUser(user, true, promiseData -> onLectureDownDone(user, promiseData));
    }

    private void onLectureUp(SGalmeTecUser user, boolean promiseData) {
        LSLogUtils.dLive("随机提问 上讲台Success：%s, target: %s", promiseData, user.txImUserId);
        if (promiseData) {
            panel.updateState(2);
        }
    }

    /**
     * Shows off-stage (1) only when a student is selected and the close succeeded; otherwise it
     * stays on-stage (2).
     */
    private void onLectureDown(SGalmeTecUser user, boolean promiseData) {
        LSLogUtils.dLive("随机提问 下讲台Success：%s, target: %s", promiseData, user.txImUserId);
        int state = currentUser != null && promiseData ? 1 : 2;
        panel.updateState(state);
    }

    /**
     * Sets on-stage whatever promiseData reports.
     */
    private void onLectureUpDone(SGalmeTecUser user, boolean promiseData) {
        LSLogUtils.dLive("随机提问 上讲台Success：%s, target: %s", promiseData, user.txImUserId);
        panel.updateState(2);
    }

    /**
     * Ignores promiseData: off-stage is shown whenever a student is selected.
     */
    private void onLectureDownDone(SGalmeTecUser user, boolean promiseData) {
        LSLogUtils.dLive("随机提问 下讲台Success：%s, target: %s", promiseData, user.txImUserId);
        int state = currentUser != null ? 1 : 2;
        panel.updateState(state);
    }

    /**
     * The command string is ignored; finishing the hand raise always goes on to request speaking.
     */
    private void onRollUpFinished(LiveMicView micView, SGalmeTecUser user, String cmd) {
        LSLogUtils.dLive("随机提问 上轮播台完成");
        confirmStageUp(micView, user);
    }
}
