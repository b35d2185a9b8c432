package com.quanevan.service.user.model;

import com.quanevan.service.R;

import resource.SkinUtils;

/**
 * 一次跟进的状态: mState 是服务端的值, mName 是显示的名称。
 */
public enum eTraceStatus {
    HANGING("0", R.string.description_trace_to_do),
    COMPLETED("1", R.string.description_ywc),
    OVERDUE("2", R.string.description_trace_overdue),
    CANCEL("3", R.string.description_yqx);

    public final String mState;
    public final String mName;

    eTraceStatus(String mState, int nameRes) {
        this.mState = mState;
        this.mName = SkinUtils.getString(nameRes);
    }
}
