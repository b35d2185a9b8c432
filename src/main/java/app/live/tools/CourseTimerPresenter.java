/*
 * Runs the classroom timer tool in a web panel and keeps the page and the live room session in
 * step. showTimer loads the page and installs a bridge, so status JSON from the page reaches
 * onTimerCommand. That method dispatches start, pause, continue and end to the session calls. If a
 * session call fails, applyElapsed rolls the timer's time and status back and pushes the result to
 * the page. currentTimer holds the last state sent or received, and syncedElapsed keeps the
 * page-open catch-up from counting the same seconds twice.
 */
package app.live.tools;

import android.text.TextUtils;
import android.view.View;

import app.live.control.LiveRoomSession;
import app.live.room.LiveRoomState;
import app.util.JsonFileUtils;
import app.util.ToastUtils;
import app.widget.DiceJsBridge;
import com.quanevan.service.live.model.TimerArg;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import java.math.BigDecimal;
import tracking.ClickTracker;
import resource.SkinUtils;
import resource.SkinViewHelper;

/**
 * 课堂计时器工具控制器。
 */
public class CourseTimerPresenter extends ToolPanelBase {
    /**
     * Last TimerArg pushed to the page or parsed from it; showTimer checks it so a repeated end
     * does not reload the page.
     */
    private TimerArg currentTimer;

    /**
     * Seconds syncTimer has already added to or taken from the timer since the page was opened.
     */
    private int syncedElapsed;

    public CourseTimerPresenter(LiveRoomState liveRoomState, BasePanel panel) {
        super(liveRoomState, panel);
    }

    public CourseTimerPresenter(BasePanel panel) {
        super(panel);
    }

    /**
     * Does nothing without a session; the leave result goes to onCloseResult, which calls this
     * method again on failure, so leaving repeats until it succeeds.
     */
    private void dismissTimer(LiveRoomSession session) {
        if (session != null) {
            session.leaveRoom(success -> onCloseResult(session, success));
        }
    }

    private void onCloseResult(LiveRoomSession session, boolean success) {
        if (!success) {
            dismissTimer(session);
        }
    }

    /**
     * Parses a status object sent by the page. A parse failure or a null timeStatus throws into
     * the catch, which only prints it. An unknown status skips the switch but is still stored as
     * currentTimer.
     */
    private void onTimerCommand(String json, LiveRoomSession session) {
        try {
            TimerArg timer = JsonFileUtils.fromJson(json, TimerArg.class);
            switch (timer.timeStatus) {
                case "start":
                    handleStart(session, timer);
                    break;
                // A student ending the timer gets the panel action back before the room is left.
                case "end":
                    if (TextUtils.equals(timer.role, "Student")) {
                        panel.setActionVisible(true);
                    }
                    dismissTimer(session);
                    break;
                case "pause":
                    handlePause(session, timer);
                    break;
                case "continue":
                    handleContinue(session, timer);
                    break;
            }
            currentTimer = timer;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes an end state with zero time in both directions, ascending first, so the page stops
     * whichever kind of timer it is running.
     */
    public void stopTimer() {
        TimerArg end = new TimerArg("", 0, "desc", "end");
        TimerArg startEnd = new TimerArg("", 0, "asc", "end");
        pushTimerStatus(startEnd);
        pushTimerStatus(end);
    }

    private void handleStart(LiveRoomSession session, TimerArg timer) {
        if (session != null) {
            // The request time is captured before the async call so a failure can roll back the
            // seconds spent waiting; pause and continue do the same.
            long requestTime = System.currentTimeMillis();
            session.resumeRoom(success -> onStartResult(timer, requestTime, success));
        }
    }

    private void onStartResult(TimerArg timer, long requestTime, boolean success) {
        if (!success) {
            saveAndNotifyError(timer, requestTime);
        }
    }

    /**
     * Unlike start and continue, pause goes through connectRoom rather than resumeRoom.
     */
    private void handlePause(LiveRoomSession session, TimerArg timer) {
        if (session != null) {
            long requestTime = System.currentTimeMillis();
            session.connectRoom(success -> onPauseResult(timer, requestTime, success));
        }
    }

    private void onPauseResult(TimerArg timer, long requestTime, boolean success) {
        if (!success) {
            saveAndNotifyError(timer, requestTime);
        }
    }

    private void handleContinue(LiveRoomSession session, TimerArg timer) {
        if (session != null) {
            long requestTime = System.currentTimeMillis();
            session.resumeRoom(success -> onContinueResult(timer, requestTime, success));
        }
    }

    private void onContinueResult(TimerArg timer, long requestTime, boolean success) {
        if (!success) {
            saveAndNotifyError(timer, requestTime);
        }
    }

    /**
     * With no session the close action is hidden; the only other caller path that shows it is
     * onTimerCommand's student end case.
     */
    public void showTimer(final LiveRoomSession session, final TimerArg timer) {
        if (panel == null) {
            return;
        }
        panel.setActionVisible(session != null);
        panel.setTitle(SkinUtils.getString(R.string.button_course_timer));
        panel.setBackgroundColorValue(SkinViewHelper.getColor(R.color.live_207_chat_bar));
        // Stops here when an end arrives while an end is already shown, so a finished timer is not
        // pushed or reloaded again.
        if (session != null && timer != null && TextUtils.equals(timer.timeStatus, "end")
                && currentTimer != null && TextUtils.equals(currentTimer.timeStatus, "end")) {
            return;
        }
        // An open panel just gets the new state pushed; the page is loaded only when the panel is
        // hidden.
        if (panel.isShown()) {
            pushTimerStatus(timer);
            return;
        }
        final long openTime = System.currentTimeMillis();
        // Resets the catch-up count for this page load, because syncTimer measures from openTime
        // and subtracts what it has already applied.
        syncedElapsed = 0;
        final String url = buildToolUrl("timer");
        panel.loadFromSource(new DiceJsBridge(new DiceJsBridge.DiceListener() {
            @Override
            public void onTimerStatus(String json) {
                onTimerCommand(json, session);
            }

            @Override
            public void onDiceShake3(String step) {
            }
        }));
        // The first web callback applies the elapsed catch-up and pushes the timer; the second
        // reloads the same url whatever state or title it reports.
        panel.setWebCallbacks(() -> syncTimer(timer, openTime), (state, title) -> onRefreshTimer(url, state, title));
        panel.loadUrl(url);
        panel.setActionClickListener(v -> onCloseClick(session, v));
    }

    /**
     * Mutates the same timer object on every call. Example: 4.4 s after opening, elapsed is 4 and
     * delta is 4. At 6.5 s elapsed rounds half up to 7, so delta is only 3, and an asc timer gains
     * 7 seconds in total.
     */
    private void syncTimer(TimerArg timer, long openTime) {
        if (timer == null) {
            return;
        }
        // A paused timer is only re-pushed, with no time added; openTime 0 also skips the
        // catch-up.
        if (!TextUtils.equals(timer.timeStatus, "pause") && openTime > 0) {
            long duration = System.currentTimeMillis() - openTime;
            int elapsed = BigDecimal.valueOf(duration / 1000d).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
            int delta = elapsed - syncedElapsed;
            syncedElapsed = elapsed;
            switch (timer.timeType) {
                case "asc":
                    timer.displayTime = timer.displayTime + delta;
                    break;
                case "desc":
                    timer.displayTime = timer.displayTime - delta;
                    break;
            }
        }
        pushTimerStatus(timer);
    }

    private void onCloseClick(LiveRoomSession session, View v) {
        ClickTracker.onClick(v);
        closeTimer(session);
    }

    private void onRefreshTimer(String url, int state, String title) {
        panel.loadUrl(url);
    }

    /**
     * Opens the timer page with no session: status reports from the page are ignored and the web
     * callback does no sync.
     */
    public void showDefaultTimer() {
        if (panel == null) {
            return;
        }
        panel.setActionVisible(true);
        panel.setBackgroundColorValue(SkinUtils.getColor(R.color.ls_color_web_blue));
        panel.setTitle(SkinUtils.getString(R.string.button_course_timer));
        final String url = buildToolUrl("timer");
        panel.loadFromSource(new DiceJsBridge(new DiceJsBridge.DiceListener() {
            @Override
            public void onTimerStatus(String json) {
            }

            @Override
            public void onDiceShake3(String step) {
            }
        }));
        panel.loadUrl(url);
        panel.setWebCallbacks(() -> {
        }, (state, title) -> onRefreshDefaultTimer(url, state, title));
        // Closing passes a null session, so dismissTimer leaves no room.
        panel.setActionClickListener(v -> onCloseClickWithoutCallback(v));
    }

    private void onCloseClickWithoutCallback(View v) {
        ClickTracker.onClick(v);
        closeTimer(null);
    }

    private void onRefreshDefaultTimer(String url, int state, String title) {
        panel.loadUrl(url);
    }

    /**
     * Order matters: the end states are pushed while the panel is still up, then the room is left,
     * then the panel is dismissed.
     */
    public void closeTimer(LiveRoomSession session) {
        stopTimer();
        dismissTimer(session);
        dismiss();
    }

    /**
     * Builds a javascript: url that calls onTimerStatusChange with the timer as JSON; a null panel
     * or timer sends nothing and leaves currentTimer as it was.
     */
    private void pushTimerStatus(TimerArg timer) {
        if (panel != null && timer != null) {
            panel.loadPage(String.format("javascript:onTimerStatusChange(%s)", JsonFileUtils.toJson(timer)));
            currentTimer = timer;
        }
    }

    private void saveAndNotifyError(TimerArg timer, long requestTime) {
        applyElapsed(timer, requestTime);
        ToastUtils.showToast(AppBootstrap.appContext, SkinUtils.getString(R.string.description_timer_czsb_qcs));
    }

    /**
     * Undoes a failed command. Example: an asc timer at 120 whose request was 2.6 s ago gets
     * elapsed 3 and shows 117, while desc adds instead.
     */
    private void applyElapsed(TimerArg timer, long requestTime) {
        if (timer == null) {
            return;
        }
        long duration = System.currentTimeMillis() - requestTime;
        int elapsed = BigDecimal.valueOf(duration / 1000d).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        switch (timer.timeType) {
            case "asc":
                timer.displayTime = timer.displayTime - elapsed;
                break;
            case "desc":
                timer.displayTime = timer.displayTime + elapsed;
                break;
        }
        // Flips the status back: a failed pause resumes as start, and a failed start or continue
        // becomes pause; end is left unchanged.
        switch (timer.timeStatus) {
            case "pause":
                timer.timeStatus = "start";
                break;
            case "start":
            case "continue":
                timer.timeStatus = "pause";
                break;
        }
        pushTimerStatus(timer);
    }
}
