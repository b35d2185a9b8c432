package com.quanevan.tyty.common.tv;

/**
 * Signals that an action has ended, with no success or failure result.
 */
public interface CompletionCallback {
    void onComplete();
}
