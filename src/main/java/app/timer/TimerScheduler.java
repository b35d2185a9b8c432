/*
 * Runs delayed and repeating Runnables with one-second resolution from a background thread that
 * the constructor starts. The thread sleeps one second per tick and counts down nextDueTimeMs, the
 * smallest remaining delay. Only when that reaches zero does runDueTasks recompute every task's
 * delay, fire the due ones through the Handler or on the timer thread, rearm repeating ones, and
 * remove cancelled or finished ones. scheduleTask adds tasks under the same lock the thread uses.
 */
package app.timer;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class TimerScheduler {
    private LinkedList<TimerTask2> tasks = new LinkedList<TimerTask2>();
    /**
     * Countdown to the earliest due task, shared by the thread and scheduleTask under the object
     * lock; it is Long.MAX_VALUE when nothing is pending.
     */
    private long nextDueTimeMs = Long.MAX_VALUE;
    private long lastTickTimeMs = 0;
    private final long tickIntervalMs = 1000;

    private Thread thread;
    private Handler handler;

    public TimerScheduler(Handler handler) {
        this.handler = handler;
        startThread();
    }

    private void runDueTasks(long now) {
        ArrayList<Runnable> runOnThread = new ArrayList<>();
        synchronized (this) {
            nextDueTimeMs = Long.MAX_VALUE;
            Iterator<TimerTask2> iterator = tasks.iterator();
            while (iterator.hasNext()) {
                TimerTask2 task = iterator.next();
                Runnable runnable = task.runnableRef.get();
                if (runnable == null) {
                    iterator.remove();
                    continue;
                }

                // Each task measures elapsed time from its own lastTimeMs, so a task that skipped
                // earlier ticks still sees all the time that has passed.
                long elapsed = now - task.lastTimeMs;
                task.lastTimeMs = now;
                task.remainingDelayMs -= elapsed;

                if (task.remainingDelayMs <= 0) {
                    if (task.runOnHandler) {
                        handler.post(runnable);
                    } else {
                        runOnThread.add(runnable);
                    }

                    task.remainingRepeats--;
                    if (task.remainingRepeats <= 0) {
                        iterator.remove();
                        continue;
                    } else {
                        // Repeating tasks rearm from the full interval, so lateness is not carried
                        // over into the next period.
                        task.remainingDelayMs = task.intervalMs;
                    }
                }

                if (task.remainingDelayMs < nextDueTimeMs) {
                    nextDueTimeMs = task.remainingDelayMs;
                }
            }
        }

        // Runnables for the timer thread run after the lock is released, so scheduleTask callers
        // are not blocked meanwhile, and each failure is swallowed so the loop keeps running.
        for (Runnable runnable : runOnThread) {
            try {
                runnable.run();
            } catch (Throwable t) {
            }
        }
    }

    public ScheduledTask scheduleTask(Runnable runnable, int intervalMs, boolean repeatForever, boolean runOnHandler) {
        TimerTask2 task = new TimerTask2(runnable, intervalMs, repeatForever, runOnHandler);
        // A null runnable is not queued, but the caller still gets a handle.
        if (runnable != null) {
            synchronized (this) {
                tasks.add(task);
                if (intervalMs < nextDueTimeMs)
                    nextDueTimeMs = intervalMs;
            }
        }

        return new TaskHandle(task);
    }

    public void startThread() {
        lastTickTimeMs = System.currentTimeMillis();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop never exits; an interrupt only cuts one sleep short.
                while (true) {
                    try {
                        Thread.sleep(tickIntervalMs);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    long now = System.currentTimeMillis();
                    long elapsed = now - lastTickTimeMs;
                    lastTickTimeMs = now;

                    synchronized (TimerScheduler.this) {
                        // A 1500 ms task scheduled right after a tick leaves 500 here at the next
                        // tick and -500 at the tick after, so it fires about 2000 ms after
                        // scheduling.
                        nextDueTimeMs -= elapsed;
                        if (nextDueTimeMs > 0)
                            continue;
                    }

                    // only when a task can be due, call runDueTasks
                    runDueTasks(now);
                }
            }
        });

        thread.start();
    }

    public ScheduledTask scheduleOnce(Runnable runnable, int delayMs) {
        return scheduleTask(runnable, delayMs, false, false);
    }

    /**
     * With repeatForever false this fires once, just like scheduleOnce, because the count starts
     * at 1.
     */
    public ScheduledTask scheduleRepeating(Runnable runnable, int interval, boolean repeatForever) {
        return scheduleTask(runnable, interval, repeatForever, false);
    }
}
