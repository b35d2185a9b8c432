/*
 * Watches for a lost heartbeat. A one-second timer compares the time since the last recorded beat
 * with a limit from TimeoutConfig and reports the result to a HeartbeatListener. Beat sources call
 * setLastBeatTime while the timer thread reads it. Before the limit is passed, each tick calls
 * onResume; once the gap is exceeded, onTimeout fires once and onSuspend follows.
 */
package app.sytato;

import com.quanevan.service.utils.LSLogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class HeartbeatMonitor {
    private Timer timer;
    /**
     * Once set, this stays true until the next start, so later beats cannot bring the link back.
     */
    private boolean timedOut = false;
    private boolean suspended = false;
    private long lastBeatTime;
    private boolean longTimeout;


    public void start(final HeartbeatListener imListener) {
        // check heartbeat
        lastBeatTime = System.currentTimeMillis() + 1000L;
        timedOut = false;

        // Cancels the timer from any earlier start, so only one task ticks at a time.
        stop();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timedOut check means this block runs at most once per start, even if ticks
                // continue.
                if (!timedOut && System.currentTimeMillis() - lastBeatTime > TimeoutConfig.getTimeout(longTimeout)) {
                    LSLogUtils.dAli("心跳断开了， %s", "断开时间： " + lastBeatTime);
                    timedOut = true;
                    if (suspended) {
                        imListener.onSuspend();
                    }
                    imListener.onTimeout();
                }

                // Every tick ends in either onResume or onSuspend. A listener that stops the timer
                // inside onSuspend therefore ends the ticks.
                if (!timedOut) {
                    imListener.onResume();
                } else {
                    imListener.onSuspend();
                    suspended = true;
                }
            }
        }, 1000, 1000);
    }

    public boolean isLongTimeout() {
        return longTimeout;
    }

    public void setLastBeatTime(long currentTimeMillis) {
        this.lastBeatTime = currentTimeMillis;
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setLongTimeout(boolean longTimeout) {
        this.longTimeout = longTimeout;
    }

    public interface HeartbeatListener {
        void onTimeout();

        void onSuspend();

        void onResume();
    }

    public boolean isTimedOut() {
        return timedOut;
    }
}
