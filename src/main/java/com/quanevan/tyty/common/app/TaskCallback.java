package com.quanevan.tyty.common.app;

/**
 * Neither callback carries data, so a failure gives no error detail.
 */
public interface TaskCallback {
    void onSuccess();
    void onFailure();

    /** Starting, syncing and completing all settle the task as a success. */
    default void start() {
        onSuccess();
    }

    default void syncNow() {
        onSuccess();
    }

    default void complete() {
        onSuccess();
    }
}
