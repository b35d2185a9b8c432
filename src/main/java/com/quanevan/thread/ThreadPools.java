/*
 * Static helpers that schedule Runnables on one shared ScheduledExecutorService, which is created
 * on the first getScheduler call.
 */
package com.quanevan.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ThreadPools {

    public static ScheduledExecutorService getScheduler() {
        return SchedulerHolder.SCHEDULER;
    }

    public static ScheduledFuture<?> scheduleDelayed(Runnable runnable, long delay, TimeUnit unit) {
        return getScheduler().schedule(runnable, delay, unit);
    }

    /**
     * Fixed rate: delay is the period between start times, runs of one task never overlap, and an
     * exception thrown by a run stops all later runs.
     */
    public static ScheduledFuture<?> scheduleRepeating(Runnable runnable, long initialDelay, long delay, TimeUnit unit) {
        return getScheduler().scheduleAtFixedRate(runnable, initialDelay, delay, unit);
    }

    private static class SchedulerHolder {
        private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
        private static final int POOL_SIZE = (int) Math.floor(CPU_COUNT * 0.5);
        /**
         * With 8 processors, floor(4.0) + 1 = 5 threads; with 1 processor, 0 + 1 = 1 thread.
         */
        private static final ScheduledExecutorService SCHEDULER = Executors.newScheduledThreadPool(POOL_SIZE + 1);
    }
}
