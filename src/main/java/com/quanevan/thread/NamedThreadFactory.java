/*
 * Builds threads named LSThreadPool-<pool>-thread-<n>, where each factory takes the next pool
 * number once and counts its own threads from 1. Threads go in the security manager's thread group
 * if one is installed, else in the creator's group.
 */
package com.quanevan.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    /**
     * Static and shared by every factory, so the second factory created names its threads
     * LSThreadPool-2-thread-1 onward.
     */
    private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
    private final ThreadGroup group;
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;

    NamedThreadFactory() {
        SecurityManager s = System.getSecurityManager();
        group = (s != null) ? s.getThreadGroup() :
            Thread.currentThread().getThreadGroup();
        namePrefix = "LSThreadPool-" +
            POOL_NUMBER.getAndIncrement() +
            "-thread-";
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(group, r,
            namePrefix + threadNumber.getAndIncrement(),
            0);
        // New threads inherit daemon status and priority from their creator; resetting both makes
        // pool threads non-daemon and normal priority whichever thread triggers their creation.
        if (t.isDaemon())
            t.setDaemon(false);
        if (t.getPriority() != Thread.NORM_PRIORITY)
            t.setPriority(Thread.NORM_PRIORITY);
        return t;
    }
}
