package com.quanevan.tyty.common.app;

/**
 * Neither callback carries data, so a failure gives no error detail.
 */
public interface TaskCallback {
    void onSuccess();
    void onFailure();
}
