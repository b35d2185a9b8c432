/*
 * Drives the student side of a group quick-answer round, shown in a popup that
 * LiveForestallStuView owns, with each timed step run on a shared scheduler. startForestall clears
 * earlier tasks, asks the view to show itself and arms a 15-second auto-hide; the view resets to
 * START and calls back into startCountdown. The countdown moves the popup to a random spot each
 * second and then switches it to the answer button. A tap sends a responder command to the
 * teacher, and showResult later shows the outcome and hides the popup after 3 seconds.
 */
package com.quanevan.tyty.inst.ui.live.helper;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import app.live.tools.LiveToolController;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.thread.ThreadPools;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.ui.live.helper.LiveForestallStuView.EViewState;

import app.classroom.online.ChatMessage;
import app.device.SizeUtils;
import live.room.LiveRoomCallback;
import app.live.control.BaseLivePresenter;
import tracking.ClickTracker;

import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 学生端，集体抢答
 */
public class ForestallStuPresenter extends LiveToolController {
    private LiveForestallStuView stuView;
    /**
     * Repeats every second until onCountdownTick reaches zero and cancels it; cancelTasks also
     * stops it.
     */
    private ScheduledFuture<?> countdownTask;
    /**
     * Pending 15-second auto-hide; scheduleTimeout replaces it, so only one is armed.
     */
    private ScheduledFuture<?> timeoutTask;
    private ScheduledFuture<?> dismissTask;
    /**
     * Tasks run on this scheduler's threads, not the UI thread, so every view change they make
     * goes through the view's runOnUiThread wrappers.
     */
    private final ScheduledExecutorService executor = ThreadPools.getScheduler();
    private final Random random = new Random();

    /**
     * Constructor
     *
     * @param baseActivity the activity
     * @param presenter    the live presenter
     */
    public ForestallStuPresenter(BaseActivity baseActivity, BaseLivePresenter<LiveRoomCallback, ChatMessage> presenter) {
        super(baseActivity, presenter);
    }

    /**
     * A missing size key fails requireNonNull and a non-numeric value throws
     * NumberFormatException; a zero size makes nextInt throw, since its bound must be positive.
     */
    private void showAtRandomPosition(String additionText) {
        Map<String, String> sizes = stuView.getParentViewSize();

        int parentViewWidth = Integer.parseInt(Objects.requireNonNull(sizes.get("parentViewWidth")));
        int parentViewHeight = Integer.parseInt(Objects.requireNonNull(sizes.get("parentViewHeight")));

        int randomX = random.nextInt(parentViewWidth);
        int randomY = random.nextInt(parentViewHeight);

        // offset popup window size.
        int width = SizeUtils.scaleHeight(220);
        // A coordinate within one popup size of either edge is pushed inward by that size: with
        // width 1080 and a popup of 220, x 100 becomes 320 and x 1000 becomes 780, and y gets the
        // same treatment using the same 220.
        if (randomX < width) {
            randomX += width;
        } else if (randomX > parentViewWidth - width) {
            randomX -= width;
        }
        if (randomY < width) {
            randomY += width;
        } else if (randomY > parentViewHeight - width) {
            randomY -= width;
        }

        // With NO_GRAVITY, x and y are offsets from the window's top-left corner; a non-null text
        // replaces the countdown digit.
        stuView.showPopup(Gravity.NO_GRAVITY, randomX, randomY, additionText);
    }

    /**
     * The command goes out first, then the popup switches to the waiting message and is
     * re-centered.
     */
    private void onAnswerClicked(View view) {
        ClickTracker.onClick(view);
        sendResponderCall();

        stuView.postState(EViewState.ANSWERED);
        stuView.postAnsweredMessage();
        stuView.showPopup(Gravity.CENTER, 0, 0, null);
    }

    /**
     * getAndDecrement returns the value before decrementing; from 3, with the first digit already
     * shown, the ticks show 2 and 1, and the third tick sees 0, switches to the answer button and
     * stops the repeat.
     */
    private void onCountdownTick(AtomicInteger counter) {
        int num = counter.getAndDecrement();
        if (num <= 0) {
            showAtRandomPosition(null);
            stuView.postState(EViewState.ANSWERING);
            countdownTask.cancel(true);
        } else {
            showAtRandomPosition(String.valueOf(num));
        }
    }

    /**
     * Runs on a scheduler thread: isPopupShowing reads the popup directly, while the hide itself
     * is posted to the UI thread.
     */
    private void onTimeout() {
        // 没人选中，窗口自己隐藏
        if (stuView.isPopupShowing()) {
            stuView.setPopupShown(false);
        }
    }

    private void startCountdown() {
        // Nothing is shown in replay, nor when the room reports the current user's IM id as
        // online, because only showAtRandomPosition places the popup on screen.
        if (liveRoom.isReplay() || liveRoom.isUserOnline(AppBootstrap.userSession.profile.txImUserId)) {
            return;
        }
        int countdownSeconds = 3;
        AtomicInteger counter = new AtomicInteger(countdownSeconds);
        // The first digit appears at once and the counter drops to 2, so the ticks that start one
        // second later continue from 2.
        showAtRandomPosition(String.valueOf(counter.getAndDecrement()));

        countdownTask = executor.scheduleAtFixedRate(() -> onCountdownTick(counter),
                1000, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Cancels any earlier timeout before arming a new one, so a restarted round gets the full 15
     * seconds.
     */
    private void scheduleTimeout() {
        if (null != timeoutTask) {
            timeoutTask.cancel(true);
            timeoutTask = null;
        }
        timeoutTask = executor.schedule(this::onTimeout, 15, TimeUnit.SECONDS);
    }

    private void sendResponderCall() {
        // The command is addressed to the teacher's IM user id and carries no payload.
        String txImUserId = liveRoom.getTeacher().txImUserId;
        liveRoom.sendCmd(txImUserId, eCmdType.LIVE_RESPONDER_CALL, null);
    }

    @Override
    protected void init(BaseActivity baseActivity) {
        // The view's RetryListener is startCountdown, so setPopupShown(true) is what starts the
        // countdown.
        stuView = new LiveForestallStuView(baseActivity, this::startCountdown);
        bindClickListener();
    }

    /**
     * Hides the popup, cancels each pending future with interruption and clears its field so later
     * calls see nothing pending; fields that are already null are skipped.
     */
    public void cancelTasks() {
        stuView.setPopupShown(false);

        if (null != countdownTask) {
            countdownTask.cancel(true);
            countdownTask = null;
        }

        if (null != timeoutTask) {
            timeoutTask.cancel(true);
            timeoutTask = null;
        }

        if (null != dismissTask) {
            dismissTask.cancel(true);
            dismissTask = null;
        }
    }

    /**
     * Needs init to have run, because stuView is created there; clearing first keeps a countdown,
     * timeout or dismiss left from an earlier round from acting on this one.
     */
    public void startForestall() {
        cancelTasks();

        stuView.setPopupShown(true);
        scheduleTimeout();
    }

    /**
     * A null or empty id shows the no-answer text in the ANSWERED layout; an id not found among
     * online users changes no text or state, but the popup is still centered and dismissed after 3
     * seconds.
     */
    public void showResult(String responderUserId) {
        if (TextUtils.isEmpty(responderUserId)) {
            stuView.postNoOneAnswer();
            stuView.postState(EViewState.ANSWERED);
        } else {
            SUser responderUser = liveRoom.getOnlineUser(responderUserId);
            if (null != responderUser) {
                stuView.postAnsweredUser(responderUser.username, responderUser.photourl);
                stuView.postState(EViewState.ENDING);
            }
        }
        stuView.showPopup(Gravity.CENTER, 0, 0, null);
        scheduleDismiss();
    }

    private void dismissView() {
        stuView.setPopupShown(false);
    }

    private void scheduleDismiss() {
        // The future is kept, so cancelTasks can stop this dismiss.
        if (null != dismissTask) {
            dismissTask.cancel(true);
        }
        // Replaces any pending dismiss, so only the latest showResult hides the popup, 3 seconds
        // after that call.
        dismissTask = executor.schedule(this::dismissView, 3, TimeUnit.SECONDS);
    }

    /**
     * Both the answer button and its container send taps to onAnswerClicked.
     */
    protected void bindClickListener() {
        stuView.setClickListener(this::onAnswerClicked);
    }
}
