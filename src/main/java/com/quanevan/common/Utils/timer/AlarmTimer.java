package com.quanevan.common.Utils.timer;

import android.content.Context;
import android.os.Handler;

/**
 * A repeating timer on the main thread, once a second: h(context) starts it, d().a(task) sets what each tick runs,
 * c() stops it. AudioPlayer reports the playing position with it.
 */
public class AlarmTimer {

    private static final long PERIOD_MS = 1000;

    private final Tick tick = new Tick();
    private Handler handler;

    /** Starts ticking on the context's main thread. */
    public void h(Context context) {
        c();
        handler = new Handler(context.getMainLooper());
        handler.postDelayed(tick, PERIOD_MS);
    }

    /** The tick, whose task is set with a(Runnable). */
    public Tick d() {
        return tick;
    }

    /** Stops ticking. */
    public void c() {
        if (handler != null) {
            handler.removeCallbacks(tick);
            handler = null;
        }
    }

    public class Tick implements Runnable {
        private Runnable task;

        /** Sets the task that each tick runs. */
        public void a(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            if (handler == null) {
                return;
            }
            if (task != null) {
                task.run();
            }
            if (handler != null) {
                handler.postDelayed(this, PERIOD_MS);
            }
        }
    }
}
