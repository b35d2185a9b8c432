package com.quanevan.common.Utils.timer;

import android.content.Context;

import app.util.PollRunner;

/**
 * A repeating task once a second, on the project's PollRunner: h(context) prepares it, d().a(task) starts the task,
 * c() stops it. AudioPlayer reports the playing position with it. Like PollRunner, it runs on the Looper of the
 * thread that calls h.
 */
public class AlarmTimer {

    private static final long PERIOD_MS = 1000;

    private final Tick tick = new Tick();
    private PollRunner runner;

    /** Prepares the timer on the calling thread's Looper; a running task stops. */
    public void h(Context context) {
        c();
        runner = new PollRunner();
    }

    /** The tick, whose task is set and started with a(Runnable). */
    public Tick d() {
        return tick;
    }

    /** Stops the task. */
    public void c() {
        if (runner != null) {
            runner.stop();
            runner = null;
        }
    }

    public class Tick {
        /** Runs task once a second, the first time after one second. */
        public void a(Runnable task) {
            if (runner != null) {
                runner.startDelayed(task, PERIOD_MS);
            }
        }
    }
}
