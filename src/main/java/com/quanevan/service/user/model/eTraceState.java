package com.quanevan.service.user.model;

/**
 * 意向学员的跟进阶段: mState 是服务端的值, mName 是显示的名称。
 */
public enum eTraceState {
    TO_TRACE("1", "待跟进"),
    TRACING("2", "跟进中"),
    APPOINTED("3", "已邀约"),
    EXPERIENCED("4", "已体验"),
    FORMALIZED("5", "已转正"),
    INVALID("6", "无效");

    public final String mState;
    public final String mName;

    eTraceState(String mState, String mName) {
        this.mState = mState;
        this.mName = mName;
    }
}
