package com.quanevan.service.user.model;

/**
 * 一次跟进的状态: mState 是服务端的值, mName 是显示的名称。
 */
public enum eTraceStatus {
    HANGING("0", "待完成"),
    COMPLETED("1", "已完成"),
    OVERDUE("2", "已逾期"),
    CANCEL("3", "已取消");

    public final String mState;
    public final String mName;

    eTraceStatus(String mState, String mName) {
        this.mState = mState;
        this.mName = mName;
    }
}
