package com.quanevan.thread;

/**
 * The priority of a pool's tasks; the pools' shared queue runs a higher value first: API calls
 * before downloads, downloads before other work.
 */
public enum Priority {
    low(0),
    download(5),
    dcpApi(10);

    public final int priority;

    Priority(int priority) {
        this.priority = priority;
    }
}
