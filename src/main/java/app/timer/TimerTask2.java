/*
 * Per-task countdown state that TimerScheduler changes under its own lock. The Runnable is held
 * only weakly, so the task is dropped once nothing else references it.
 */
package app.timer;

import java.lang.ref.WeakReference;

public class TimerTask2 {
    boolean runOnHandler = false;
    WeakReference<Runnable> runnableRef;

    long intervalMs;
    int remainingRepeats;
    long remainingDelayMs;
    long lastTimeMs;

    public TimerTask2(Runnable runnable, int intervalMs, boolean repeatForever, boolean runOnHandler) {
        this.runnableRef = new WeakReference<Runnable>(runnable);
        this.intervalMs = intervalMs;

        // A forever task starts with Integer.MAX_VALUE firings, and any other task fires once.
        this.remainingRepeats = repeatForever ? Integer.MAX_VALUE : 1;
        this.runOnHandler = runOnHandler;
        remainingDelayMs = this.intervalMs;

        lastTimeMs = System.currentTimeMillis();
    }
}
