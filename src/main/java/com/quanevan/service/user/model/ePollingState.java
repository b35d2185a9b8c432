package com.quanevan.service.user.model;

/**
 * 轮询的操作状态: mState 是服务端的值。
 */
public enum ePollingState {
    SUCCESS("success"),
    DONE("done");

    public final String mState;

    ePollingState(String mState) {
        this.mState = mState;
    }
}
